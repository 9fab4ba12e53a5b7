/*
 * Plain no-argument callback that launches a coroutine in the given scope which hides the bottom
 * sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ClearDataLaunchHide(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        // invoke returns before hiding completes.
        coroutineScope.launch {
            ClearDataHide(bottomSheetState = bottomSheetState)()
        }
    }
}
