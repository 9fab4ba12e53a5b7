/*
 * Builds a plain no-argument callback that hides the bottom sheet by launching a coroutine, so
 * callers need no suspend context.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ShowCommitExitLaunch(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : () -> Unit
{
    override operator fun invoke() {
        // Returns at once, and the hide runs later in the launched coroutine.
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }
}
