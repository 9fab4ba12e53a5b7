/*
 * Turns confirming a quantity above the task into a plain () -> Unit callback. The constructor
 * fixes the document details, scan and barcode that invoke passes to onCommitTaskExceed.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Подтверждение фиксации количества сверх задачи.
 * */
class CommitTaskExceedAction(
    private val viewModel: DocCommitArtViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {

    /**
     * Repeated calls forward the same captured values again, because nothing here guards against a
     * second invocation.
     */
    override fun invoke() {
        viewModel.onCommitTaskExceed(
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    }
}
