/*
 * When the Compose effect is disposed, the view model is told the document screen was exited.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.DisposableEffectResult

class DocExitDisposable(private val viewModel: DocViewModel) : DisposableEffectResult {
    override fun dispose() {
        viewModel.onExitFromDoc()
    }
}
