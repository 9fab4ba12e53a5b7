/*
 * Runs DocDetailCheckPlaceQtyUseCase for one scanned document detail, combining the caller's
 * detail, scan info and optional barcode arguments with the view model's doc and docInfo read at
 * call time.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckPlaceQtyUseCase

internal suspend fun DocViewModelImpl.checkPlaceQtyIo(
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs?,
): Either<Failure, DocDetailCheckPlaceQtyUseCase.Result> {
    Logger.logcatIfDebug("DocDetailCheckPlaceQtyUseCase")
    // The Either is returned untouched, so the caller decides how to react to a Failure or a
    // Result.
    return docDetailCheckPlaceQtyUseCase.run(
        DocDetailCheckPlaceQtyUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs,
        )
    )
}
