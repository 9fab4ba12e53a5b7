/*
 * Launches a coroutine in the given scope that only hides the sheet, with no reset; invoke does
 * not wait for it to finish.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ResetBottomSheetLaunchHide(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) {
    operator fun invoke() {
        scope.launch {
            ResetBottomSheetHide(bottomSheetState).hideSheet()
        }
    }
}
