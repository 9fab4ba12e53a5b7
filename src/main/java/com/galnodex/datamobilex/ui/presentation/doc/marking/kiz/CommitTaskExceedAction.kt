/*
 * Wraps a single view-model call as a no-argument callback: invoking it hands the captured
 * document details, scan info and barcode arguments to onCommitTaskExceed unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

internal class CommitTaskExceedAction(
    private val viewModel: DocMarkingEnterKizViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.onCommitTaskExceed(docDetails, scanInfo, barcodeArgs)
    }
}
