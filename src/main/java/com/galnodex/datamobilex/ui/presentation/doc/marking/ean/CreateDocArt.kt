/*
 * Asks the art-creation use case to add an art with its barcode to the view model's current doc,
 * bundling doc and docInfo with the caller's data.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCreateArtUseCase

internal suspend fun DocMarkingEnterEanViewModelImpl.createDocArt(
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs,
    art: Art,
    barcode: Barcode
) = docCreateArtUseCase.run(
    DocCreateArtUseCase.Params(
        doc, docInfo,
        scanInfo, barcodeArgs, art, barcode
    )
)
