/*
 * Handles the user's confirmation after a limit warning on a scan. It sets limitErrorWasShowed on
 * the shared ScanInfo and then calls the view model's verifyRow with the same document details and
 * barcode.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

internal class OnCommitLimitExceedAction(
    private val scanInfo: ScanInfo,
    private val viewModel: DocViewModelImpl,
    private val docDetails: DocDetails,
    private val barcodeArgs: BarcodeArgs,
) {
    suspend operator fun invoke() {
        scanInfo.limitErrorWasShowed = true
        viewModel.verifyRow(docDetails, barcodeArgs, scanInfo)
    }
}
