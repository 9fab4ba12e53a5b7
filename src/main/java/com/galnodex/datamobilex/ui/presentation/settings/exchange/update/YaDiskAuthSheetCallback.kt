/*
 * Callback for the YaDisk auth sheet's confirm action: each call launches a coroutine that hides
 * the sheet and then calls onConfirmClicked.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class YaDiskAuthSheetCallback(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onConfirmClicked: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // This is called only after hide() returns in the same coroutine, so it never runs
            // before the hide step.
            onConfirmClicked.invoke()
        }
    }
}
