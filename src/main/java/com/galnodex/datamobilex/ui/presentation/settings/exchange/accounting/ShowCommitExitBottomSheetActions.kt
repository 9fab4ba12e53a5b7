/*
 * Builds click handlers that hide a bottom sheet inside a coroutine and can run a callback
 * afterward.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The trailing Unit makes the lambda return Unit instead of the launched Job.
 */
fun showCommitExitBottomSheetAction(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState
): () -> Unit =
    {
        coroutineScope.launch {
            bottomSheetState.hide()
        }
        Unit
    }

fun showCommitExitBottomSheetAndExitAction(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onCommitExit: () -> Unit
): () -> Unit = {
    coroutineScope.launch {
        bottomSheetState.hide()
        // Runs only after hide() returns inside the coroutine.
        onCommitExit()
    }
    Unit
}
