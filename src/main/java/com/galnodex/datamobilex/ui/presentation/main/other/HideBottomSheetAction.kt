/*
 * Callback that hides the bottom sheet without making its caller suspend.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideBottomSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {

    override fun invoke() {
        // hide suspends, so it runs in a launched coroutine, and invoke returns before the hiding
        // ends.
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }

}
