/*
 * Turns a no-argument confirm action into a launched coroutine that hides the sheet before it
 * invokes the confirm callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class YaDiskAuthSheetConfirmHandler(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onConfirmClicked: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Returns at once, so the confirm callback runs later, after the hide completes. The
        // launched job is discarded, so callers cannot wait for it.
        coroutineScope.launch {
            YaDiskAuthSheetCoroutine(
                bottomSheetState = bottomSheetState,
                onConfirmClicked = onConfirmClicked
            ).invoke()
        }
    }
}
