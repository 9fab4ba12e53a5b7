/*
 * Exposes hiding the bottom sheet as a plain no-argument callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideBottomSheetAction(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
): (() -> Unit) {
    override operator fun invoke() {
        // hide() is suspending, so each call launches a new coroutine and returns before the sheet
        // finishes hiding.
        scope.launch {
            bottomSheetState.hide()
        }
    }
}
