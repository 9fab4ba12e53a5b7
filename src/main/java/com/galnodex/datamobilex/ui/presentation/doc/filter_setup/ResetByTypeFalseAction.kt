/*
 * A no-argument callback that launches a coroutine in the given scope to hide the bottom sheet and
 * then report false to onResetByTypeClick.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ResetByTypeFalseAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onResetByTypeClick: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // onResetByTypeClick is called only after hide() returns, so cancelling the scope
            // during the hide skips it.
            hideThenResetByTypeFalse(
                bottomSheetState = bottomSheetState,
                onResetByTypeClick = onResetByTypeClick
            )
        }
    }
}
