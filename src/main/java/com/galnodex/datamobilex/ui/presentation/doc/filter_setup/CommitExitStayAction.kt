/*
 * A no-argument callback that, on each call, launches a coroutine in the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CommitExitStayAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onStay: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Each launch builds a new HideAndStayAction from the stored sheet state and onStay and
        // runs it straight away, so invoke itself never suspends.
        coroutineScope.launch {
            HideAndStayAction(
                bottomSheetState = bottomSheetState,
                onStay = onStay
            )()
        }
    }
}
