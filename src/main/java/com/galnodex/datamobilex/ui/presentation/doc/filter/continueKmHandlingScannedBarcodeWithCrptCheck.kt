/*
 * Passes a scan and its barcode arguments to DocHandleKmWithCrptCheckUseCase along with the
 * receiver's doc, and returns the use case's Either unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocHandleKmWithCrptCheckUseCase

internal suspend fun DocFilterViewModelImpl.handleKmWithCrptCheckIo(
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocHandleKmWithCrptCheckUseCase.Result> {
    Logger.logcatIfDebug("DocHandleKmWithCrptCheckUseCase")

    // Unlike handleKmIo, these Params carry no docInfo, only doc, scanInfo and barcodeArgs.
    return docHandleKmWithCrptCheckUseCase.run(
        DocHandleKmWithCrptCheckUseCase.Params(
            doc = doc,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    )
}
