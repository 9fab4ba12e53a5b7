/*
 * Labels an attribute by its valueName, falling back to value, then to an empty string; index
 * unused.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

object RowAttributeLabel : (Int, DocFormAttributeEntity) -> String {
    override fun invoke(index: Int, attribute: DocFormAttributeEntity): String =
        attribute.valueName ?: attribute.value ?: ""
}
