/*
 * Checks one detail found by an article scan through DocCheckScannedDetailUseCase. It adds the
 * receiver's doc and docInfo to the scan and barcode arguments and returns the use case's Either
 * without inspecting it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.clone
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckScannedDetailUseCase

internal suspend fun DocFilterViewModelImpl.checkUsualItemOnArtScanIo(
    docDetail: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocCheckScannedDetailUseCase.Result> {
    Logger.logcatIfDebug("DocFilterCheckItemOnArtScanUseCase")

    // The use case receives the value of docDetail.clone() rather than docDetail itself. Unlike
    // the task checks, barcodeArgs is required here.
    return docCheckScannedDetailUseCase.run(
        DocCheckScannedDetailUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            docDetails = docDetail.clone(),
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    )
}
