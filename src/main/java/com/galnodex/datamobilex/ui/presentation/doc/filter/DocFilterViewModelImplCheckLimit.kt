/*
 * Runs the detail limit check for the filter view model by passing its doc and docInfo, plus the
 * caller's detail, scan info and barcode, to docDetailCheckLimitUseCase.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckLimitUseCase

internal suspend fun DocFilterViewModelImpl.checkLimitIo(
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs?,
): Either<Failure, DocDetailCheckLimitUseCase.Result> {
    Logger.logcatIfDebug("DocDetailCheckLimitUseCase")
    // doc and docInfo are read at call time, so they must already be set, and the use case's
    // Either of Failure or Result is returned without handling.
    return docDetailCheckLimitUseCase.run(
        DocDetailCheckLimitUseCase.Params(doc, docInfo, docDetails, scanInfo, barcodeArgs)
    )
}
