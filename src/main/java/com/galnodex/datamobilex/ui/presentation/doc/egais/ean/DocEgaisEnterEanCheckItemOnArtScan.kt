package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.egais.DocCheckItemOnArtScanEgaisUseCase

/**
 * [DocEgaisEnterEanViewModelImpl] : EGAIS check of the art found by the scanned barcode
 * against the current doc details
 */
internal suspend fun DocEgaisEnterEanViewModelImpl.checkItemOnArtScan(
    findingArt: DocDetails
): Either<Failure, DocCheckItemOnArtScanEgaisUseCase.Result> {
    // Unlike the other checks, no doc, barcode or scan data is sent. Only the found art and
    // currentDocDetails from view model state go out.
    return docCheckItemOnArtScanEgaisUseCase.run(
        DocCheckItemOnArtScanEgaisUseCase.Params(
            createdDocDetails = findingArt, currentDocDetails = currentDocDetails,
        )
    )
}
