/*
 * Plain () -> Unit click handler that hides the bottom sheet, then runs the suspending confirm
 * callback in a new coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class NewVersionConfirmAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onConfirmClicked: suspend () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once, and hiding and confirming happen later inside coroutineScope.
        coroutineScope.launch {
            bottomSheetState.hide()
            onConfirmClicked()
        }
    }
}
