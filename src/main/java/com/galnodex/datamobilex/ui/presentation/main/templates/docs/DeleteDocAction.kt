package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc

/**
 * Every document is passed to deleteDoc with true as the second argument.
 */
internal class DeleteDocAction(
    private val viewModel: DocumentsViewModel,
) : Function1<Doc, Unit> {
    override fun invoke(doc: Doc) {
        viewModel.deleteDoc(doc, true)
    }
}
