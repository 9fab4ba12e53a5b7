/*
 * Opens the cell filter menu in a bottom sheet for one cell. When a menu item is picked, it starts
 * a coroutine that hands the item, the same cell and the screen's current document details to
 * handleCellMenuItemClicked.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.CellMenuListItemType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun onItemMoreClicked(
    viewModel: DocEnterCellViewModel,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    cell: Cell,
    bottomSheetState: AppBottomSheetState,
    screenState: DocEnterCellScreenState,
) {
    // The menu callback ignores the Cell it is given and uses the captured cell.
    showCellFilterMenuBottomSheet(
        viewModel = viewModel,
        coroutineScope = coroutineScope,
        resourcesProvider = resourcesProvider,
        cell = cell,
        bottomSheetState = bottomSheetState,
        onItemClicked = { item: CellMenuListItemType, _: Cell ->
            coroutineScope.launch {
                // This runs in a new coroutine on the given scope, so the callback returns without
                // waiting. screenState.docDetails is read when the item is tapped, not when the
                // menu opens.
                handleCellMenuItemClicked(
                    resourcesProvider = resourcesProvider,
                    bottomSheetState = bottomSheetState,
                    menuItem = item,
                    viewModel = viewModel,
                    coroutineScope = coroutineScope,
                    docDetails = screenState.docDetails,
                    cell = cell
                )
            }
        }
    )
}
