package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Passes the entered SN to the view model and then hides the bottom sheet.
 */
private class EnterSnAndHideSheet(
    private val viewModel: DocEnterSnViewModel,
    private val screenState: DocEnterSnScreenState,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        // The SN is read and submitted right away; only the hide, a suspending call, runs in the
        // coroutine, so the view model gets the value first.
        viewModel.onSnEnter(screenState.sn)
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
