/*
 * Gives a plain no-argument callback that launches a coroutine in scope and only hides the bottom
 * sheet, through ConfirmUnbindCloudHide.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConfirmUnbindCloudHideLaunch(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {

    override fun invoke() {
        // invoke returns at once, while the hide itself happens inside the launched coroutine.
        scope.launch {
            ConfirmUnbindCloudHide(
                bottomSheetState = bottomSheetState
            ).invoke()
        }
    }
}
