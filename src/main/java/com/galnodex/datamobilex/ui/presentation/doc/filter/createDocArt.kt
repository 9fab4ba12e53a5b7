/*
 * Builds the parameters for creating an article in the current document and runs the
 * create-article use case. Its Either result goes back to the calling view model unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCreateArtUseCase

/**
 * Описание: Функция использования DocCreateArtUseCase для создания номенклатуры.
 */
internal suspend fun DocFilterViewModelImpl.createDocArtWork(
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs,
    art: Art?,
    barcode: Barcode?
): Either<Failure, DocCreateArtUseCase.Result> = run {
    Logger.logcatIfDebug("DocCreateArtUseCase")
    // The document and its info come from the view model's current state. The art may be null and
    // is passed as newArt together with the optional barcode.
    val params = DocCreateArtUseCase.Params(
        doc = doc,
        docInfo = docInfo,
        scanInfo = scanInfo,
        barcodeArgs = barcodeArgs,
        newArt = art,
        barcode = barcode
    )
    // Because run is inline, this return exits the whole function, and any Failure from the use
    // case is passed on rather than handled here.
    return docCreateArtUseCase.run(params)
}
