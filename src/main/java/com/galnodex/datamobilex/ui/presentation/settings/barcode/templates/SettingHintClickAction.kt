/*
 * Hint-click callback that moves handling into a new coroutine in the given scope, so the caller
 * returns at once.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SettingHintClickAction(
    private val coroutineScope: CoroutineScope,
    private val screenState: SettingsBarcodeTemplatesScreenState
) : (SettingsItem) -> Unit {
    override fun invoke(clickedItem: SettingsItem) {
        coroutineScope.launch {
            // Because this runs in its own coroutine, cancelling the scope also cancels any
            // pending hint handling.
            handleHintClick(screenState, clickedItem)
        }
    }
}
