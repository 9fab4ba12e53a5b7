/*
 * Suspends on bottomSheetState.hide() first and calls viewModel.onCommitTaskExceed() only once
 * hide returns, so the commit follows the hide.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

private class HideBottomSheetAndCommit(
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocEnterSnViewModel,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        viewModel.onCommitTaskExceed()
    }
}
