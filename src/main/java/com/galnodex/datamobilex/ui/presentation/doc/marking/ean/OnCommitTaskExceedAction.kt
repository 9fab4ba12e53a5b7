/*
 * Wraps onCommitTaskExceed as a no-argument function. Its invoke is not suspending and forwards
 * the document details, scan info and barcode arguments captured at construction.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

class OnCommitTaskExceedAction(
    private val viewModel: DocMarkingEnterEanViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {
    override fun invoke() {
        viewModel.onCommitTaskExceed(docDetails, scanInfo, barcodeArgs)
    }
}
