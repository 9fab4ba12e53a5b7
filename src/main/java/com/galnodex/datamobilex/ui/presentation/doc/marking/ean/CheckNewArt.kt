/*
 * Extends DocMarkingEnterEanViewModelImpl with a suspend check of a scan as a new article. It
 * sends the view model's doc, with the scan and barcode arguments, to the new-article use case.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckNewArtUseCase

/**
 * Цель:
 * Проверить скан как новый артикул в текущем документе
 */
internal suspend fun DocMarkingEnterEanViewModelImpl.checkNewArt(
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocCheckNewArtUseCase.Result> {
    // Unlike the other helpers in this package, this one does not pass docInfo in Params.
    return docCheckNewArtUseCase.run(
        DocCheckNewArtUseCase.Params(
            doc = doc,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    )
}
