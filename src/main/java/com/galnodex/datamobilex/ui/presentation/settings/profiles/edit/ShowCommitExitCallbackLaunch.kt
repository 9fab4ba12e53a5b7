/*
 * Builds a plain no-argument callback that launches a coroutine in the given scope, hides the
 * bottom sheet, then runs the exit callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ShowCommitExitCallbackLaunch(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommitExit: () -> Unit,
) : () -> Unit
{
    override operator fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // Runs only after hide() returns, in the same coroutine, so exit never comes before
            // the hide call.
            onCommitExit()
        }
    }
}
