/*
 * Wraps the commit-task-rejected callback as a no-argument function. The document details, scan
 * info and barcode arguments are captured when it is built, for a later call.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

private class CommitTaskRejectedAction(
    private val viewModel: DocEgaisEnterEanViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs,
) : () -> Unit {
    override fun invoke() {
        viewModel.onCommitTaskRejected(docDetails, scanInfo, barcodeArgs)
    }
}
