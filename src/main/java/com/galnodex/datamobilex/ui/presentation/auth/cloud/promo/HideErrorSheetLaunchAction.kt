/*
 * Turns the suspend hide step into a plain no-argument callback: invoking it launches
 * HideErrorSheetSuspendAction on the main dispatcher in the given scope and returns at once.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class HideErrorSheetLaunchAction(
    private val coroutineScope: CoroutineScope,
    private val appBottomSheetState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch(Dispatchers.Main) {
            HideErrorSheetSuspendAction(
                appBottomSheetState = appBottomSheetState,
            )()
        }
    }
}
