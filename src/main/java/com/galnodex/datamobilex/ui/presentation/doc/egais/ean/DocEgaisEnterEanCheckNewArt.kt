/*
 * Asks the new-art check use case whether an art can be created from the scanned barcode, passing
 * the doc, the scan info and the barcode args.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckNewArtUseCase

/**
 * [DocEgaisEnterEanViewModelImpl] : Checking the ability to create an art using a barcode
 */
internal suspend fun DocEgaisEnterEanViewModelImpl.checkNewArt(
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocCheckNewArtUseCase.Result> {
    // Unlike the other checks, this one is not given docInfo.
    return docCheckNewArtUseCase.run(
        DocCheckNewArtUseCase.Params(doc, scanInfo, barcodeArgs)
    )
}
