/*
 * Handles confirmation of a limit-exceeded warning by flagging the scan and resuming the commit
 * with commitStep.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

internal suspend fun DocFilterViewModelImpl.onCommitLimitExceed(scanInfo: ScanInfo, docDetails: DocDetails, barcodeArgs: BarcodeArgs) {
    // The flag is set before commitStep runs, so commitStep receives the updated scan.
    scanInfo.limitErrorWasShowed = true
    commitStep(docDetails, barcodeArgs, scanInfo)
}
