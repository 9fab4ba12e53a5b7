/*
 * Asks docCheckNewArtUseCase about a scan, giving it only the view model's doc, the scan info and
 * the barcode.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckNewArtUseCase

internal suspend fun DocFilterViewModelImpl.checkNewArtIo(
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs,
) : Either<Failure, DocCheckNewArtUseCase.Result> {
    Logger.logcatIfDebug("DocCheckNewArtUseCase")
    // Unlike the other checks here, no docInfo is passed and barcodeArgs may not be null, and the
    // result comes back unchanged.
    return docCheckNewArtUseCase.run(
        DocCheckNewArtUseCase.Params(doc, scanInfo, barcodeArgs)
    )
}
