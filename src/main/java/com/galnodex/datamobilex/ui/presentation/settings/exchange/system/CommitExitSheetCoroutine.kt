/*
 * Hides the bottom sheet and, only after that suspending call returns, runs the exit callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class CommitExitSheetCoroutine(
    private val bottomSheetState: AppBottomSheetState,
    private val onCommitExit: () -> Unit,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        onCommitExit()
    }
}
