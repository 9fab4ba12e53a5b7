/*
 * Builds a Function0 that forwards its captured document details, scan info and barcode arguments
 * to the view model's place-quantity-rejected handler each time it is invoked.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * The capitalized, constructor-like name would otherwise trip the naming check.
 */
@Suppress("FunctionName")
private inline fun CommitPlaceQtyRejectedAction(
    viewModel: DocViewModel,
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
) = object : Function0<Unit> {

    override fun invoke() {
        viewModel.onCommitPlaceQtyRejected(docDetails, scanInfo, barcodeArgs)
    }
}
