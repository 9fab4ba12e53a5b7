/*
 * Flow collector for results of choosing an article by a list of article ids. Each non-null result
 * is passed, together with the saved state and the view model, to
 * handleChooseArtByBarcodeForManualEnterResultState.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import kotlinx.coroutines.flow.FlowCollector

internal class PrintingChooseArtByArtsIdsCollector(
    private val savedState: SavedStateHandle,
    private val viewModel: PrintingViewModel
) : FlowCollector<NavigatorResult.ChooseArtByArtsIds?> {
    override suspend fun emit(value: NavigatorResult.ChooseArtByArtsIds?) {
        // A null emission is dropped without touching the saved state or the view model.
        if (value != null) {
            handleChooseArtByBarcodeForManualEnterResultState(
                savedState = savedState,
                result = value,
                viewModel = viewModel,
            )
        }
    }
}
