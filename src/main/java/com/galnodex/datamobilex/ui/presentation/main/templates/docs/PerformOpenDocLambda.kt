/*
 * Adapts the view model's open-document action into a callback that receives the selected
 * document.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc

class PerformOpenDocLambda(private val viewModel: DocumentsViewModel) : (Doc) -> Unit {
    override fun invoke(doc: Doc) {
        viewModel.performOpenDoc(doc)
    }
}
