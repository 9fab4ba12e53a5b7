/*
 * Asks the server to verify one scanned row, building the request from the open document, its info
 * and the scan, and returns the use case result unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.VerifyRowOnServerUseCase

/**
 * The EGAIS flag comes from the document's template, not from the row, and a null barcodeArgs is
 * passed through as is.
 */
suspend fun DocViewModelImpl.verifyRowOnServer(
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs?
) = verifyRowOnServerUseCase.run(
    VerifyRowOnServerUseCase.Params(
        docId = doc.outID,
        isEgaisDoc = doc.template.isUseEgais,
        operationType = docInfo.operationType,
        docDetails = docDetails,
        scanInfo = scanInfo,
        barcodeArgs = barcodeArgs
    )
)
