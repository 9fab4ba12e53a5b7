/*
 * Turns the bottom-sheet grid's click callback into a call to runAdditionalMenuItemClick. Each
 * click with a non-null position starts a coroutine in the given scope, because hiding the sheet
 * suspends and the callback itself cannot. A null position does nothing, and the clicked grid item
 * is never read.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.menuItems.CheckKiToolbarMenuItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AdditionalMenuItemClickHandler(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val menuItems: List<CheckKiToolbarMenuItem>,
    private val onResetKeyClicked: () -> Unit,
    private val navigator: Navigator
) : (Int?, BottomSheetGridItem?) -> Unit {
    override fun invoke(position: Int?, item: BottomSheetGridItem?) {
        // Each click launches on its own, so quick repeated taps can run their actions at the same
        // time.
        if (position != null) scope.launch {
            runAdditionalMenuItemClick(
                bottomSheetState = bottomSheetState,
                menuItems = menuItems,
                position = position,
                onResetKeyClicked = onResetKeyClicked,
                navigator = navigator
            )
        }
    }
}
