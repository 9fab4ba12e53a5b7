/*
 * Binds a scanned barcode to an art by passing the art, the barcode, the scan info and the barcode
 * args to the bind use case, together with the view model's doc and docInfo. The use case's Either
 * is returned unchanged, so the caller handles the Failure or the Result.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocBindBarcodeToArtUseCase

/**
 * [DocEgaisEnterEanViewModelImpl] : Binding the scanned barcode to the art
 */
internal suspend fun DocEgaisEnterEanViewModelImpl.bindBarcodeToArt(
    art: Art, barcode: Barcode,
    scanInfo: ScanInfo, barcodeArgs: BarcodeArgs
): Either<Failure, DocBindBarcodeToArtUseCase.Result> {
    // The log call runs before the use case, so it is made whatever the bind outcome.
    Logger.logcatIfDebug("DocBindBarcodeToArtUseCase")
    return docBindBarcodeToArtUseCase.run(
        DocBindBarcodeToArtUseCase.Params(doc, docInfo, art, barcode, scanInfo, barcodeArgs)
    )
}
