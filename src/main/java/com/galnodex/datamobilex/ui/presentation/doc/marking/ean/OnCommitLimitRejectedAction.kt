/*
 * Turns a call to onCommitLimitRejected into a plain function value. The document details, scan
 * info and barcode arguments are fixed at construction and sent again each time it is invoked.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

class OnCommitLimitRejectedAction(
    private val viewModel: DocMarkingEnterEanViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {
    override fun invoke() {
        viewModel.onCommitLimitRejected(docDetails, scanInfo, barcodeArgs)
    }
}
