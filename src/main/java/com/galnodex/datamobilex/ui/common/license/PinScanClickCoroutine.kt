/*
 * Suspend body for the scan button click. It calls onScanClick, hides the bottom sheet, then sends
 * a CLICK scan event to the activity.
 */
package com.galnodex.datamobilex.ui.common.license

import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.SoftFloatingScanButtonEvent
import kotlinx.coroutines.CoroutineScope

internal class PinScanClickCoroutine(
    private val onScanClick: () -> Unit,
    private val bottomSheetState: AppBottomSheetState,
    private val activity: BaseActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        onScanClick()
        // onScanClick runs before the hide, and the activity only gets the event after hide
        // returns.
        bottomSheetState.hide()
        activity.onScreenFloatingButtonEvent(SoftFloatingScanButtonEvent.CLICK)
    }
}
