/*
 * Shows the screen's extra toolbar actions as a three-column grid in a bottom sheet and routes a
 * tap to the matching callback. Each menu item becomes a grid cell with its icon and localized
 * label, in the same order as the items array, so the index the sheet reports maps straight back
 * into that array. Selecting a cell launches a coroutine in the given scope that hides the sheet
 * first and only then runs the delete-all or unload callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.mutableStateOf

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.basicMenuItem
import com.galnodex.datamobilex.theme.negativeMenuItem
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItemDetails
import com.galnodex.datamobilex.ui.presentation.settings.SettingsBarcodeTemplatesToolbarMenuItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun showToolbarAdditionalActions(
    state: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    items: Array<SettingsBarcodeTemplatesToolbarMenuItem>,
    scope: CoroutineScope,
    onDeleteAllBarcodeTemplatesClicked: () -> Unit,
    onUnloadBarcodeTemplatesClicked: () -> Unit,
) {
    val title = resourcesProvider.getString(R.string.dialog_additional_actions_title)
    val gridItems = items.map { BottomSheetGridItem(it.getIcon(), it.stringValue(resourcesProvider)) }
    // Starts at -1, which is not a valid grid index.
    val selectedState = mutableStateOf(-1)
    // The data state is SUCCESS from the start because every cell is built before the sheet is
    // shown.
    val dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
    state.show(
        content = AppBottomSheetState.Content.SelectFromGridList(
            dataState,
            selectedState,
            title,
            columnCount = 3,
            values = gridItems,
            onSelect = { index, _ ->
                if (index != null) scope.launch {
                    // hide() suspends in the same coroutine, so the callback below runs only after
                    // it returns.
                    state.hide()
                    // gridItems was mapped from items in order, so a selected index of 2 refers to
                    // items[2].
                    when (items[index]) {
                        SettingsBarcodeTemplatesToolbarMenuItem.DELETE_BARCODE_TEMPLATES -> onDeleteAllBarcodeTemplatesClicked()
                        SettingsBarcodeTemplatesToolbarMenuItem.UNLOAD_BARCODE_TEMPLATES -> onUnloadBarcodeTemplatesClicked()
                    }
                }
            },
            onDrawItem = { index, _ ->
                BottomSheetGridItemDetails(
                    when (items[index]) {
                        // This when produces a value and must be exhaustive, so a new menu item
                        // constant needs a colour branch here.
                        SettingsBarcodeTemplatesToolbarMenuItem.DELETE_BARCODE_TEMPLATES -> MaterialTheme.colors.negativeMenuItem
                        SettingsBarcodeTemplatesToolbarMenuItem.UNLOAD_BARCODE_TEMPLATES -> MaterialTheme.colors.basicMenuItem
                    }
                )
            },
        ),
    )
}
