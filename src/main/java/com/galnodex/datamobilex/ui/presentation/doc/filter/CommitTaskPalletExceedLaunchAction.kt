/*
 * Adapts the suspending pallet-excess commit into a plain no-argument callback. Each invoke
 * launches a coroutine in the supplied scope. That coroutine builds a fresh hide-and-commit step
 * from the captured values and runs it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * **描述(Description)**: 超出托盘限制时确认提交任务的回调。
 *
 * **功能(Functionality)**:
 * - 启动协程隐藏底部视图。
 * - 调用提交操作。
 */
internal class CommitTaskPalletExceedLaunchAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocFilterViewModel,
    private val docDetailsList: List<DocDetails>,
    private val barcodeArgs: BarcodeArgs?,
    private val scanInfo: ScanInfo
) : () -> Unit {
    override fun invoke() {
        // invoke returns immediately, so the sheet hide and the view model commit happen later in
        // the launched coroutine. Nothing guards against repeats, so two invocations launch two
        // separate hide-and-commit runs.
        coroutineScope.launch {
            CommitTaskPalletExceedHideLambda(
                bottomSheetState = bottomSheetState,
                viewModel = viewModel,
                docDetailsList = docDetailsList,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo
            ).invoke()
        }
    }
}
