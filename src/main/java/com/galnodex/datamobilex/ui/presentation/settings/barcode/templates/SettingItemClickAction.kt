/*
 * Item-click callback that captures the resources provider, screen state, view model and scope
 * once, then passes them with each clicked item to handleItemClick.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import kotlinx.coroutines.CoroutineScope

private class SettingItemClickAction(
    private val resourcesProvider: ResourcesProvider,
    private val screenState: SettingsBarcodeTemplatesScreenState,
    private val viewModel: SettingsBarcodeTemplatesViewModel,
    private val coroutineScope: CoroutineScope
) : (SettingsItem) -> Unit {
    override fun invoke(clickedItem: SettingsItem) {
        // Unlike the hint action, nothing is launched here: handleItemClick runs on the caller's
        // thread and gets the scope to use as it needs.
        handleItemClick(resourcesProvider, screenState, viewModel, coroutineScope, clickedItem)
    }
}
