/*
 * Handles an exceeded commit limit by marking the limit error as shown on the scan info, then
 * inserting the row regardless.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

private suspend fun DocCommitArtViewModelImpl.onCommitLimitExceed(
    scanInfo: ScanInfo, docDetails: DocDetails, barcodeArgs: BarcodeArgs
) {
    // The flag is set before insertRow, so insertRow already sees it as true on this scanInfo.
    scanInfo.limitErrorWasShowed = true

    insertRow(docDetails, barcodeArgs, scanInfo)
    return
}
