/*
 * Passes the list of arts found for a scanned barcode to the find-list check use case, along with
 * the scan info, the barcode args and the view model's doc and docInfo, and returns its Either
 * unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckFindArtListUseCase

/**
 * [DocEgaisEnterEanViewModelImpl] : Checking a list of arts found by a barcode
 */
internal suspend fun DocEgaisEnterEanViewModelImpl.checkFindingArts(
    findingArts: List<DocDetails>, scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocCheckFindArtListUseCase.Result> {
    // The Params arguments are positional, so their order must match the use case's Params
    // constructor.
    return docCheckFindArtListUseCase.run(
        DocCheckFindArtListUseCase.Params(
            doc, docInfo, findingArts, scanInfo, barcodeArgs
        )
    )
}
