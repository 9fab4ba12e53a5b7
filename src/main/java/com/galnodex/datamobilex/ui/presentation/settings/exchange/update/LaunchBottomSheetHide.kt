/*
 * Wraps closing a bottom sheet as a plain function value: each call launches a coroutine that
 * hides the sheet, then runs the close callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchBottomSheetHide(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCloseClicked: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // Runs only after hide() returns, so the callback follows the finished hide.
            onCloseClicked.invoke()
        }
    }
}
