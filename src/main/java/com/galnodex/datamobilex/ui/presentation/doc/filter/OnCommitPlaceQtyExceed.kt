/*
 * Handles confirmation of a place-quantity warning by flagging the scan and resuming at
 * checkLimit, so the limit check still runs.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

internal suspend fun DocFilterViewModelImpl.onCommitPlaceQtyExceed(
    scanInfo: ScanInfo,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs,
) {
    scanInfo.isPlaceQtyExceededErrorWasShowed = true
    checkLimit(docDetails, barcodeArgs, scanInfo)
}
