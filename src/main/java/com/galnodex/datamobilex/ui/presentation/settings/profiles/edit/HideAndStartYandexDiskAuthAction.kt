/*
 * Click handler that hides the bottom sheet and, once hide() returns, asks the component to start
 * the Yandex Disk authorization flow.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideAndStartYandexDiskAuthAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val settingsEditExchangeProfileComponent: SettingsEditExchangeProfileComponent
) : () -> Unit {
    override fun invoke() {
        // Launched in the given scope so invoke stays non-suspending for UI callers.
        coroutineScope.launch {
            bottomSheetState.hide()
            settingsEditExchangeProfileComponent.startYandexDiskAuth()
        }
    }
}
