/*
 * Resumes a scan after the limit-exceeded warning. It marks that warning as shown on the scan
 * info, then inserts the document row through the view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

internal class CommitLimitExceedCall(
    private val scanInfo: ScanInfo,
    private val viewModel: DocMarkingEnterKizViewModelImpl,
    private val docDetails: DocDetails,
    private val barcodeArgs: BarcodeArgs
) {
    suspend fun execute() {
        // The flag is set before insertRow, so the row insertion receives scan info that already
        // records the shown limit warning.
        scanInfo.limitErrorWasShowed = true
        viewModel.insertRow(docDetails, barcodeArgs, scanInfo)
    }
}
