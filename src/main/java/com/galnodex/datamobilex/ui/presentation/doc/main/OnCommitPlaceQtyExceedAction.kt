/*
 * Handles the user's confirmation after a place-quantity warning on a scan. It sets the flag on
 * the shared ScanInfo and then calls the view model's checkLimitRow with the same arguments.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

internal class OnCommitPlaceQtyExceedAction(
    private val scanInfo: ScanInfo,
    private val viewModel: DocViewModelImpl,
    private val docDetails: DocDetails,
    private val barcodeArgs: BarcodeArgs
) {
    suspend operator fun invoke() {
        scanInfo.isPlaceQtyExceededErrorWasShowed = true
        viewModel.checkLimitRow(docDetails, barcodeArgs, scanInfo)
    }
}
