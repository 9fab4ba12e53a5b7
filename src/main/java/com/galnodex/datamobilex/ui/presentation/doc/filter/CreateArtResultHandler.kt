/*
 * Passes a created-art navigation result, with the saved state and the filter view model, to
 * handleCreateArtResultState.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult

private class CreateArtResultHandler(
    private val savedState: SavedStateHandle,
    private val viewModel: DocFilterViewModel
) : suspend (NavigatorResult.DocCreateArt?) -> Unit {
    override suspend fun invoke(createArt: NavigatorResult.DocCreateArt?) {
        // A null result is ignored.
        createArt?.apply {
            handleCreateArtResultState(savedState, createArt, viewModel)
        }
    }
}
