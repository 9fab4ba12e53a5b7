/*
 * Renders one row of a lazy settings list. It picks the SettingsItem at the given index and hands
 * it, together with the screen state, view model, coroutine scope and resourcesProvider, to
 * SettingItemContent under that function's shorter parameter names.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

import kotlinx.coroutines.CoroutineScope

@Composable
fun LazyItemScope.SettingItemAt(
    index: Int,
    items: List<SettingsItem>,
    resourcesProvider: ResourcesProvider,
    screenState: SettingsBarcodeTemplatesScreenState,
    viewModel: SettingsBarcodeTemplatesViewModel,
    coroutineScope: CoroutineScope,
) {
    // index must lie within items, or List.get throws an IndexOutOfBoundsException during
    // composition.
    val settingsItem = items[index]
    SettingItemContent(
        resourcesProvider = resourcesProvider,
        state = screenState,
        model = viewModel,
        scope = coroutineScope,
        item = settingsItem,
    )
}
