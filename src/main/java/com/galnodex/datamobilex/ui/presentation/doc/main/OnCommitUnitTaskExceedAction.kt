/*
 * Handles the user's confirmation after a unit-task warning and then calls the view model's
 * checkTaskRow with the same document details, barcode and ScanInfo.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

internal class OnCommitUnitTaskExceedAction(
    private val scanInfo: ScanInfo,
    private val viewModel: DocViewModelImpl,
    private val docDetails: DocDetails,
    private val barcodeArgs: BarcodeArgs,
) {
    suspend operator fun invoke() {
        scanInfo.unitTaskErrorWasShowed = true
        // Both flags are set, so confirming the unit-task warning also marks the task warning as
        // shown.
        scanInfo.taskErrorWasShowed = true
        viewModel.checkTaskRow(docDetails, barcodeArgs, scanInfo)
    }
}
