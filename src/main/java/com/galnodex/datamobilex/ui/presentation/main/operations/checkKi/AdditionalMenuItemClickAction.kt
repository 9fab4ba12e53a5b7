/*
 * Hides the bottom sheet and waits for it, then acts on the tapped item: RESET_KEY runs the reset
 * callback and HISTORY opens the history destination.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.menuItems.CheckKiToolbarMenuItem

suspend fun runAdditionalMenuItemClick(
    bottomSheetState: AppBottomSheetState,
    menuItems: List<CheckKiToolbarMenuItem>,
    position: Int,
    onResetKeyClicked: () -> Unit,
    navigator: Navigator
) {
    bottomSheetState.hide()
    // A position outside menuItems throws from the list lookup, and any other item kind only
    // closes the sheet.
    when (menuItems[position]) {
        CheckKiToolbarMenuItem.RESET_KEY -> onResetKeyClicked()
        CheckKiToolbarMenuItem.HISTORY -> navigator.navigate(MainDestinations.Operations.CheckKi.History.data())
        else -> Unit
    }
}
