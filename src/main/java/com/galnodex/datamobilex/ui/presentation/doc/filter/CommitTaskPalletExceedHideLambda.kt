/*
 * Closes the pallet-limit sheet, then commits the task over the pallet limit through the view
 * model. It passes the whole captured list of document lines, the barcode arguments (which may be
 * null) and the scan info.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

/**
 * **描述(Description)**: 提交任务，超出托盘限制。
 *
 * **功能(Functionality)**:
 * - 隐藏底部视图。
 * - 调用提交操作。
 */
internal class CommitTaskPalletExceedHideLambda(
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocFilterViewModel,
    private val docDetailsList: List<DocDetails>,
    private val barcodeArgs: BarcodeArgs?,
    private val scanInfo: ScanInfo
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        // The view model call starts only after hide returns, so an exception or a cancellation
        // during hide skips the commit entirely.
        viewModel.onCommitTaskExceedPallet(
            docDetailsList,
            barcodeArgs,
            scanInfo
        )
    }
}
