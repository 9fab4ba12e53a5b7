/*
 * Checks whether the art created from a scanned barcode matches the art currently selected in the
 * doc. It hands the created details, the barcode args and the scan info to the EGAIS use case,
 * with the view model's currentDocDetails, palletArts, doc and docInfo, and returns that use
 * case's Either as is.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.egais.DocEgaisCheckSelectedArtWithCreatedArtUseCase

/**
 * [DocEgaisEnterEanViewModelImpl] : EGAIS check that current doc selected art equals new created art by scanned barcode
 */
internal suspend fun DocEgaisEnterEanViewModelImpl.checkDocSelectedArtWithCreatedArt(
    findingArt: DocDetails, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo,
): Either<Failure, DocDetails> {
    // The view model state is read when this is called, so the check uses the selection and pallet
    // arts current at that moment.
    return docEgaisCheckSelectedArtWithCreatedArtUseCase.run(
        DocEgaisCheckSelectedArtWithCreatedArtUseCase.Params(
            createdDocDetails = findingArt, currentDocDetails = currentDocDetails, palletArts = palletArts,
            doc = doc, docInfo = docInfo, barcodeArgs = barcodeArgs, scanInfo = scanInfo,
        )
    )
}
