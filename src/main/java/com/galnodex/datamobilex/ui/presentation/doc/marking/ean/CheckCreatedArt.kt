package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckCreatedArtUseCase

/**
 * Цель:
 * Найти уже созданный в текущем документе арт по скану.
 * Вся полученная ранее информация по скану передается для поиска.
 */
internal suspend fun DocMarkingEnterEanViewModelImpl.checkCreatedArt(
    scanInfo: ScanInfo,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocCheckCreatedArtUseCase.Result> {
    // The full scan context is passed together with the view model's current doc and docInfo. A
    // Failure is not handled here and reaches the caller unchanged.
    return docCheckCreatedArtUseCase.run(
        DocCheckCreatedArtUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            scanInfo = scanInfo,
            docDetails = docDetails,
            barcodeArgs = barcodeArgs
        )
    )
}
