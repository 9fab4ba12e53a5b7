/*
 * Turns the suspending hide-then-exit sequence into a plain no-argument function, so callers that
 * cannot suspend can start it.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CommitExitSheetLauncher(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommitExit: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Each call launches a new coroutine in the given scope and ignores the returned Job, so
        // callers cannot wait for it or cancel it.
        coroutineScope.launch {
            CommitExitSheetCoroutine(
                bottomSheetState = bottomSheetState,
                onCommitExit = onCommitExit
            ).invoke()
        }
    }
}
