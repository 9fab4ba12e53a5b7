/*
 * Runs the place quantity check for one detail by handing the view model's doc and docInfo, with
 * the caller's detail, scan info and barcode, to docDetailCheckPlaceQtyUseCase.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckPlaceQtyUseCase

internal suspend fun DocFilterViewModelImpl.checkPlaceQtyIo(
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs?
): Either<Failure, DocDetailCheckPlaceQtyUseCase.Result> {
    Logger.logcatIfDebug("DocDetailCheckPlaceQtyUseCase")
    // This must be called from a coroutine, and any Failure or Result from the use case is passed
    // straight back.
    return docDetailCheckPlaceQtyUseCase.run(
        DocDetailCheckPlaceQtyUseCase.Params(doc, docInfo, docDetails, scanInfo, barcodeArgs)
    )
}
