/*
 * Forwards a scan and its barcode arguments to DocHandleKmUseCase, together with the receiver's
 * doc and docInfo, and returns its Either result unexamined.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocHandleKmUseCase

internal suspend fun DocFilterViewModelImpl.handleKmIo(
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocHandleKmUseCase.Result> {
    Logger.logcatIfDebug("DocHandleKmUseCase")

    // Both scanInfo and barcodeArgs are non-null here, and any Failure is left for the caller to
    // handle.
    return docHandleKmUseCase.run(
        DocHandleKmUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    )
}
