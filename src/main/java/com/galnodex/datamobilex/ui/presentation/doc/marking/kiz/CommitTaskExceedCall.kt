/*
 * Resumes a scan after the task-exceeded warning. It records on the scan info that the warning was
 * shown, then moves on to the view model's limit check.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

internal class CommitTaskExceedCall(
    private val scanInfo: ScanInfo,
    private val viewModel: DocMarkingEnterKizViewModelImpl,
    private val docDetails: DocDetails,
    private val barcodeArgs: BarcodeArgs
) {
    suspend fun execute() {
        // The task check comes before the limit check. A task warning leads to checkLimit, and the
        // limit path goes on to insertRow.
        scanInfo.taskErrorWasShowed = true
        viewModel.checkLimit(docDetails, barcodeArgs, scanInfo)
    }
}
