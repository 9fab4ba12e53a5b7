/*
 * Acts as a no-argument callback that hides the bottom sheet in a coroutine, then runs the close
 * callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class YaDiskAuthCloseHandler(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCloseClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // Runs only after hide() returns in the same coroutine.
            onCloseClicked()
        }
    }
}
