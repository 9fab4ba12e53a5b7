/*
 * Closes the toolbar actions sheet, then runs the action for the tapped grid position.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.domain.interactors.arts.ArtsMenuItem
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlin.enums.EnumEntries

internal suspend fun handleToolbarMenuItem(
    state: AppBottomSheetState,
    menuItems: EnumEntries<ArtsMenuItem>,
    position: Int,
    viewModel: ArtsViewModel
) {
    state.hide()
    // The position indexes enum entries in declaration order, and only UNLOAD_ALL does anything.
    when (menuItems[position]) {
        ArtsMenuItem.UNLOAD_ALL -> viewModel.unloadUpdatedArts()
        else -> Unit
    }
}
