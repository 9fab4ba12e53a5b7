package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class DocumentsBottomBarLambda(
    private val viewModel: DocumentsViewModel,
    private val dirty: Int,
) {
    /**
     * Top content of the main bottom bar: the unload callback is remembered per view model, so the
     * button keeps one callback instance across recompositions.
     */
    @Composable
    operator fun invoke() {
        val onUnload = remember(viewModel) { { viewModel.unloadCompletedDocs() } }
        BottomBarTopContent(onUnload)
    }
}
