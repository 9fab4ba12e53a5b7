/*
 * Receives the result of choosing an art for manual entry and hands it, with the saved state, to
 * handleChooseArtForManualEnterResultState for the filter view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult

private class ChooseArtManualEnterHandler(
    private val savedState: SavedStateHandle,
    private val viewModel: DocFilterViewModel
) : suspend (NavigatorResult.ChooseArt?) -> Unit {
    override suspend fun invoke(chooseArt: NavigatorResult.ChooseArt?) {
        // A null result does nothing.
        chooseArt?.apply {
            handleChooseArtForManualEnterResultState(savedState, chooseArt, viewModel)
        }
    }
}
