/*
 * Wraps the suspending hide step in a plain no-argument callback. A caller that cannot suspend can
 * then close the pallet-limit sheet by launching the hide into the supplied coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * **描述(Description)**: 托盘限制超出提示的底部视图回调。
 *
 * **功能(Functionality)**:
 * - 启动协程隐藏底部视图。
 */
internal class CommitLimitPalletExceedShowLambda(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // invoke returns before the sheet is hidden, because the hide runs later inside the
        // launched coroutine.
        coroutineScope.launch {
            CommitLimitPalletExceedHideLambda(bottomSheetState).invoke()
        }
    }
}
