/*
 * Handles the place-quantity-exceeded dialog by recording on the scan info that it was shown, then
 * re-running the view model's limit check for the same details and barcode.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

suspend fun onCommitPlaceQtyExceed(
    scanInfo: ScanInfo,
    impl: DocCommitArtViewModelImpl,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs
) {
    // The flag is set first so that the scanInfo handed to checkLimit already carries it.
    scanInfo.isPlaceQtyExceededErrorWasShowed =
        true // Признак того, что диалог показался пользователю
    impl.checkLimit( //Перепроверка с новым признаком
        docDetails = docDetails,
        barcodeArgs = barcodeArgs,
        scanInfo = scanInfo
    )
}
