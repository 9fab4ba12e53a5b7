/*
 * Plain () -> Unit click handler that hides the bottom sheet, then runs the suspending close
 * callback in a new coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class NewVersionCloseAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCloseClicked: suspend () -> Unit,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // Runs only after hide() returns, since both steps are sequential in one coroutine.
            onCloseClicked()
        }
    }
}
