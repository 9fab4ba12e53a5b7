/*
 * Turns a plain click into a coroutine. Each call launches a new PinScanClickCoroutine in the
 * stored scope with the same callback, sheet state and activity. The job is not kept.
 */
package com.galnodex.datamobilex.ui.common.license

import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class PinScanClickLauncher(
    private val coroutineScope: CoroutineScope,
    private val onScanClick: () -> Unit,
    private val bottomSheetState: AppBottomSheetState,
    private val activity: BaseActivity,
) : () -> Unit {

    override fun invoke() {
        // Not awaited, so repeated clicks each start their own coroutine.
        coroutineScope.launch(
            block = PinScanClickCoroutine(
                onScanClick = onScanClick,
                bottomSheetState = bottomSheetState,
                activity = activity,
            )
        )
    }
}
