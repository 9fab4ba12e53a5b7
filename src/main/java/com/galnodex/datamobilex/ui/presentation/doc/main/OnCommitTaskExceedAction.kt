/*
 * Handles the user's confirmation after a task warning. It sets taskErrorWasShowed on the shared
 * ScanInfo and then calls the view model's checkPlaceQty with the same arguments.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

internal class OnCommitTaskExceedAction(
    private val scanInfo: ScanInfo,
    private val viewModel: DocViewModelImpl,
    private val docDetails: DocDetails,
    private val barcodeArgs: BarcodeArgs,
) {
    /**
     * Unlike the other commit actions, this invoke is not suspending.
     */
    operator fun invoke() {
        scanInfo.taskErrorWasShowed = true
        viewModel.checkPlaceQty(docDetails, barcodeArgs, scanInfo)
    }
}
