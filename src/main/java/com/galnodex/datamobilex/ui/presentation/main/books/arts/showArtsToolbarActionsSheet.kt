/*
 * Opens a three-column grid bottom sheet that lists every arts toolbar menu item with its icon and
 * localized text. Selecting an item launches a coroutine in the given scope, which closes the
 * sheet and dispatches the action through handleToolbarMenuItem, so the selection callback itself
 * never suspends.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.arts.ArtsMenuItem
import com.galnodex.datamobilex.theme.basicMenuItem
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItemDetails
import kotlin.enums.EnumEntries
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun showArtsToolbarActionsSheet(
    modalBottomSheetState: AppBottomSheetState?,
    resourcesProvider: ResourcesProvider,
    menuItems: EnumEntries<ArtsMenuItem>,
    scope: CoroutineScope,
    viewModel: ArtsViewModel
) {
    // A null sheet state makes the whole call do nothing.
    modalBottomSheetState?.show(
        content = AppBottomSheetState.Content.SelectFromGridList(
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
            mutableStateOf(-1),
            title = resourcesProvider.getString(R.string.dialog_additional_actions_title),
            columnCount = 3,
            values = menuItems.map {
                // Grid items are built in enum order, so a selected index maps back to the same
                // menu entry in handleToolbarMenuItem.
                BottomSheetGridItem(
                    icon = it.icon, text = it.stringValue(resourcesProvider)
                )
            },
            onSelect = { selectedId, _ ->
                selectedId?.let {
                    // onSelect is a plain callback, so the suspending hide and the action run in
                    // the caller's scope; a null selection is ignored.
                    scope.launch {
                        handleToolbarMenuItem(
                            state = modalBottomSheetState,
                            menuItems = menuItems,
                            position = it,
                            viewModel = viewModel
                        )
                    }
                }
            },
            onDrawItem = { _, _ ->
                BottomSheetGridItemDetails(
                    colors = MaterialTheme.colors.basicMenuItem
                )
            }),
    )
}
