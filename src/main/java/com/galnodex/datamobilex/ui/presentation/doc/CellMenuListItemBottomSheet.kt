/*
 * Builds the bottom sheet content for the cell menu, turning each item into a grid tile with its
 * type's icon and label in three columns. The sheet is marked as already loaded and starts with no
 * tile selected. Choosing a tile hides the sheet inside the given coroutine scope, and only then
 * reports the chosen type to the caller.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.basicMenuItem
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItemDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun getCellMenuListItemBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    items: List<CellMenuListItem>,
    onItemClicked: (CellMenuListItemType) -> Unit
) = AppBottomSheetState.Content.SelectFromGridList(
    title = resourcesProvider.getString(R.string.title_cell_menu),
    values = items.map { item ->
        BottomSheetGridItem(
            icon = item.type.icon,
            text = item.type.stringValue(resourcesProvider)
        )
    },
    dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
    selectedValueState = mutableStateOf(-1),
    columnCount = 3,
    onSelect = { index, _ ->
        if (index != null) {
            // A null index means no tile was chosen, so nothing happens. Tile positions match
            // items because values is mapped from items in the same order, so tapping the second
            // tile reports items[1].type once hide has returned.
            coroutineScope.launch {
                bottomSheetState.hide()
                onItemClicked(items[index].type)
            }
        }
    },
    onDrawItem = { index, _ ->
        val type = items[index].type
        val color = MaterialTheme.colors.basicMenuItem
        BottomSheetGridItemDetails(colors = color)
    },)

@Preview
@Composable
private fun DocMenuBottomSheetPreview() {
    AppThemePreview {
    }
}

/**
 * Lists every menu type in ascending priority, so REPLACE_TASK (1) comes before REPLACE_CELL (2).
 */
private fun getPreviewItems(): List<CellMenuListItem> {
    return CellMenuListItemType
        .values()
        .map { CellMenuListItem(type = it) }
        .sortedBy { it.type.priority }
}
