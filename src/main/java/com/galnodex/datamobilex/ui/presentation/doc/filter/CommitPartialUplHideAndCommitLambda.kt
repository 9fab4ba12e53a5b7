/*
 * Hides the partial-upload sheet and then runs the commit callback, so the commit starts only
 * after the hide has finished suspending.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * **描述(Description)**: 提交部分上传。
 *
 * **功能(Functionality)**:
 * - 隐藏底部视图。
 * - 调用提交回调。
 */
internal class CommitPartialUplHideAndCommitLambda(
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: () -> Unit
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        // If hide throws or the coroutine is cancelled, this line is never reached and onCommit is
        // not called.
        onCommit()
    }
}
