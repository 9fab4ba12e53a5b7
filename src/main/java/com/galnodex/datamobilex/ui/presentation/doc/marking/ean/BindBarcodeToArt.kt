/*
 * Extends DocMarkingEnterEanViewModelImpl with a suspend helper that binds a barcode to an
 * article. It pulls doc and docInfo from the view model, so callers pass only the scan-specific
 * values.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocBindBarcodeToArtUseCase

/**
 * Привязывает штрихкод к артикулу в текущем документе в соответствии с barcodeArgs.
 */
internal suspend fun DocMarkingEnterEanViewModelImpl.bindBarcodeToArt(
    art: Art,
    barcode: Barcode,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocBindBarcodeToArtUseCase.Result> {
    // No mapping happens here: the use case's Either, Failure or Result, goes straight back to the
    // caller.
    return docBindBarcodeToArtUseCase.run(
        DocBindBarcodeToArtUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            art = art,
            barcode = barcode,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    )
}
