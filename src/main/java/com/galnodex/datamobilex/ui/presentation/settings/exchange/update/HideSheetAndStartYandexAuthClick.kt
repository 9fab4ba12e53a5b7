/*
 * Click handler that closes the bottom sheet and then starts the disk authorization flow on the
 * component.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class HideSheetAndStartYandexAuthClick(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val settingsEditExchangeComponent: AppUpdateExchangeSettingsComponent
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // Both calls run in one coroutine, so the authorization start waits until hide()
            // returns.
            bottomSheetState.hide()
            settingsEditExchangeComponent.startYandexDiskAuth()
        }
    }
}
