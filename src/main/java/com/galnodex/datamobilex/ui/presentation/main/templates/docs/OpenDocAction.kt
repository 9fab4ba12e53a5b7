/*
 * Adapts DocumentsViewModel.performOpenDoc into a one-argument doc callback that always passes
 * true as the second argument.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc

internal class OpenDocAction(
    private val viewModel: DocumentsViewModel,
) : Function1<Doc, Unit> {
    override fun invoke(doc: Doc) {
        viewModel.performOpenDoc(doc, true)
    }
}
