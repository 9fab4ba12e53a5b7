/*
 * Handles a scan that went over the commit limit: it marks the limit error as shown on the given
 * scan info, then inserts the row through the view model implementation.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

internal class DocMarkingEnterEanCommitLimitExceedCoroutine(
    private val impl: DocMarkingEnterEanViewModelImpl,
    private val docDetails: DocDetails,
    private val barcodeArgs: BarcodeArgs,
    private val scanInfo: ScanInfo
) {

    suspend fun run() {
        // This is set before insertRow, which receives this same ScanInfo object, so the flag is
        // already true there.
        scanInfo.limitErrorWasShowed = true
        impl.insertRow(
            docDetails = docDetails,
            barcodeArgs = barcodeArgs,
            scanInfo = scanInfo
        )
    }
}
