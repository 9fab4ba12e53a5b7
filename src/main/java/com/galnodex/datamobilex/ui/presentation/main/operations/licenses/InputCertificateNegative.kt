/*
 * Negative action of the certificate input sheet: it suspends until the sheet is hidden, then
 * sends a click event to the activity's floating scan button.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.SoftFloatingScanButtonEvent
import kotlinx.coroutines.CoroutineScope

internal class InputCertificateNegative(
    private val bottomSheetState: AppBottomSheetState,
    private val activity: BaseActivity
) {
    /**
     * Suspending, so callers must run it inside a coroutine.
     */
    suspend operator fun invoke() {
        bottomSheetState.hide()
        activity.onScreenFloatingButtonEvent(SoftFloatingScanButtonEvent.CLICK)
    }
}
