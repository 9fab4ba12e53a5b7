/*
 * Click handler that opens the exchange type selection sheet, preselecting the current type from
 * the input data and offering the types the view model allows.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class OpenExchangeTypeSheetClick(
    private val viewModel: AppUpdateExchangeSettingsViewModel,
    private val inputData: AppUpdateExchangeSettingsData.InputData,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val screenState: AppUpdateExchangeSettingsScreenState
) : () -> Unit {
    /**
     * Each click builds a fresh ExchangeTypeSelectedHandler and asks the view model for the
     * allowed types again; the chosen type is written through screenState, while the preselection
     * reads the inputData captured at construction.
     */
    override fun invoke() {
        showSelectExchangeTypeBottomSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            currentType = inputData.type.value,
            types = viewModel.getAllowedExchangeTypes(),
            onCommit = ExchangeTypeSelectedHandler(screenState)
        )
    }
}
