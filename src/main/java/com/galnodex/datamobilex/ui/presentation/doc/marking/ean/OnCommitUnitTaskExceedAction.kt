/*
 * Binds onCommitUnitTaskExceed to the document details, scan info and barcode arguments given at
 * construction. Each invoke repeats that exact call with no guard against running twice.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

class OnCommitUnitTaskExceedAction(
    private val viewModel: DocMarkingEnterEanViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {
    override fun invoke() {
        viewModel.onCommitUnitTaskExceed(docDetails, scanInfo, barcodeArgs)
    }
}
