/*
 * Flow collector for article-choice results from navigation. Each non-null result is passed,
 * together with the saved state and the view model, to handleChooseArtResultState.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import kotlinx.coroutines.flow.FlowCollector

internal class PrintingChooseArtCollector(
    private val savedState: SavedStateHandle,
    private val viewModel: PrintingViewModel
) : FlowCollector<NavigatorResult.ChooseArt?> {
    override suspend fun emit(value: NavigatorResult.ChooseArt?) {
        // A null emission is dropped, so neither the saved state nor the view model is touched.
        if (value != null) {
            handleChooseArtResultState(
                savedState = savedState,
                chooseArtResult = value,
                viewModel = viewModel
            )
        }
    }
}
