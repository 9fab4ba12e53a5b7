/*
 * Wraps an exit action as a no-argument callback: each call launches a coroutine in the given
 * scope that first hides the bottom sheet and then runs onCommitExit.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Вспомогательные классы-обёртки для колбэков BottomSheet

internal class CommitExitSheetCallback(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommitExit: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // This runs only after hide() returns in the same coroutine, so the exit action never
            // runs before the sheet is hidden.
            onCommitExit.invoke()
        }
    }
}
