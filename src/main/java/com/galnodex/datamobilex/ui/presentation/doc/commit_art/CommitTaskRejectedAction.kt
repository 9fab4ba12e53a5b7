/*
 * Holds the rejection of a quantity above the task as a callback object. Invoking it hands the
 * captured document details, scan and barcode to onCommitTaskRejected on the view model, and the
 * view model decides what happens next.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Отказ от фиксации количества сверх задачи.
 * */
class CommitTaskRejectedAction(
    private val viewModel: DocCommitArtViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {

    override fun invoke() {
        viewModel.onCommitTaskRejected(
            docDetails = docDetails, scanInfo = scanInfo, barcodeArgs = barcodeArgs
        )
    }
}
