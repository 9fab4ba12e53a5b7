/*
 * Wraps ConfirmExitCloudHideAndConfirm as a plain no-argument callback that launches it in scope.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConfirmExitCloudHideLaunch(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onConfirmed: () -> Unit
) : () -> Unit {

    override fun invoke() {
        // invoke returns before the sheet hides, and onConfirmed runs later inside the coroutine.
        // Each call builds a fresh ConfirmExitCloudHideAndConfirm with the same state and
        // callback.
        scope.launch {
            ConfirmExitCloudHideAndConfirm(
                bottomSheetState = bottomSheetState,
                onConfirmed = onConfirmed
            ).invoke()
        }
    }
}
