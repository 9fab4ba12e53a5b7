/*
 * Gives a plain no-argument callback that launches a coroutine in scope and hides the bottom sheet
 * through ConfirmExitCloudHide, with no follow-up action.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConfirmExitCloudLaunch(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {

    override fun invoke() {
        // launch returns at once, so invoke does not wait for the hide to finish.
        scope.launch {
            ConfirmExitCloudHide(
                bottomSheetState = bottomSheetState
            ).invoke()
        }
    }
}
