/*
 * Launches a coroutine in the given scope that resets and then hides the sheet, so a plain click
 * handler can start it; invoke does not wait.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ResetBottomSheetLaunch(
    private val scope: CoroutineScope,
    private val onReset: () -> Unit,
    private val bottomSheetState: AppBottomSheetState,
) {
    operator fun invoke() {
        scope.launch {
            ResetBottomSheetHideAndReset(onReset, bottomSheetState).hideAndReset()
        }
    }
}
