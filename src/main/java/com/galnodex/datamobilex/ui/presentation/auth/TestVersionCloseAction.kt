/*
 * Plain () -> Unit click handler that hides the bottom sheet in a new coroutine, then calls a
 * non-suspending close callback.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TestVersionCloseAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCloseClicked: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // Called on the coroutine's dispatcher only once hide() has returned.
            onCloseClicked()
        }
    }
}
