/*
 * Adapts the view model's make-offline action into a callback that takes the chosen document.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc

class MakeDocOfflineLambda(private val viewModel: DocumentsViewModel) : (Doc) -> Unit {
    override fun invoke(doc: Doc) {
        viewModel.makeDocOffline(doc)
    }
}
