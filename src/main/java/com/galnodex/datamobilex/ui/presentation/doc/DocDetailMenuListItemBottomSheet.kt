/*
 * Builds the document-detail action menu as a bottom-sheet grid with three columns, where each
 * DocDetailMenuListItem becomes one cell. The cell's icon and label come from the item's type. Its
 * colour is chosen per type when the cell is drawn. Both callbacks look up the item by grid
 * position in the same items list that builds the values, so cell order and list order must stay
 * identical. A preview helper builds one item per type, ordered by priority.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.basicMenuItem
import com.galnodex.datamobilex.theme.negativeMenuItem
import com.galnodex.datamobilex.theme.positiveMenuItem
import com.galnodex.datamobilex.theme.reliefMenuItem
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItemDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Returns the sheet content only and does not show it. The caller passes it to the sheet state,
 * and the same state is hidden again when a cell is picked.
 */
fun getDocDetailMenuListItemBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    items: List<DocDetailMenuListItem>,
    onItemClicked: (item: DocDetailMenuListItemType) -> Unit,
): AppBottomSheetState.Content.SelectFromGridList {
    return AppBottomSheetState.Content.SelectFromGridList(
        title = resourcesProvider.getString(R.string.title_doc_detail_menu),
        dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
        selectedValueState = mutableStateOf(-1),
        values =
            items.map { item ->
                BottomSheetGridItem(
                    icon = item.type.icon,
                    text = item.type.stringValue(resourcesProvider),
                )
            },
        columnCount = 3,
        onSelect = { position, _ ->
            position?.let {
                // A null position is ignored. Otherwise the sheet is hidden first and the callback
                // runs only after hide returns in the same coroutine, so the chosen action starts
                // with the sheet already closed.
                coroutineScope.launch {
                    bottomSheetState.hide()
                    // The position is used directly as an index into items, so it must fall within
                    // the list.
                    onItemClicked.invoke(items.get(it).type)
                }
            }
        },
        onDrawItem = { position, _ ->
            with(items[position]) {
                // The colour is picked per type. For example, CHANGE_QTY gets reliefMenuItem,
                // DELETE_POSITION gets negativeMenuItem, and OPEN_CARD falls through to
                // basicMenuItem.
                BottomSheetGridItemDetails(
                    colors =
                        when (type) {
                            // ACCEPT_TASK and DELETE_TASK are both given positiveMenuItem here.
                            DocDetailMenuListItemType.ACCEPT_TASK -> MaterialTheme.colors.positiveMenuItem
                            DocDetailMenuListItemType.DELETE_TASK -> MaterialTheme.colors.positiveMenuItem
                            DocDetailMenuListItemType.DELETE_POSITION ->
                                MaterialTheme.colors.negativeMenuItem
                            DocDetailMenuListItemType.DELETE_ART_FROM_DOC ->
                                MaterialTheme.colors.negativeMenuItem
                            DocDetailMenuListItemType.CHANGE_PRICE -> MaterialTheme.colors.reliefMenuItem
                            DocDetailMenuListItemType.CHANGE_QTY -> MaterialTheme.colors.reliefMenuItem
                            else -> MaterialTheme.colors.basicMenuItem
                        },
                )
            }
        },
        isCancelable = true,
    )
}

/**
 * Creates one entry for every enum constant, so the preview shows the full menu.
 */
private fun getPreviewItems(): List<DocDetailMenuListItem> {
    val items = mutableListOf<DocDetailMenuListItem>()
    DocDetailMenuListItemType.values().forEach { type ->
        items.add(DocDetailMenuListItem(type))
    }
    // A lower priority value comes earlier, so OPEN_CARD with priority 1 leads and CHANGE_QTY with
    // priority 16 ends the list.
    return items.sortedBy { it.type.priority }
}
