package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

/**
 * The index is ignored, so the label depends only on the form itself.
 */
object AdditionalHeaderFormTitle : (Int, DocFormEntity) -> String {
    override fun invoke(index: Int, value: DocFormEntity): String {
        // Forms without a title are shown with an empty label
        return value.title.orEmpty()
    }
}
