/*
 * Packages one view-model call as a no-argument callback: invoking it passes the captured document
 * details, scan info and barcode arguments straight to onCommitUnitTaskRejected.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

internal class CommitUnitTaskRejectedAction(
    private val viewModel: DocMarkingEnterKizViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.onCommitUnitTaskRejected(docDetails, scanInfo, barcodeArgs)
    }
}
