/*
 * Callable action that hides the bottom sheet and then starts disk authorization through the
 * component, both in one coroutine in the supplied scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideBottomSheetAndAuthAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val settingsEditExchangeComponent: SystemDataExchangeSettingsComponent,
): () -> Unit {

    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // Runs only after hide() has resumed, because both calls run one after the other in
            // the same coroutine.
            settingsEditExchangeComponent.startYandexDiskAuth()
        }
    }

}
