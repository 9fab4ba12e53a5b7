/*
 * Runs the limit check for one set of doc details, supplying the view model's doc and docInfo with
 * the scan info and barcode args. The use case's Either is returned unchanged, so the caller
 * decides how to handle a Failure or a Result.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckLimitUseCase

/**
 * [DocEgaisEnterEanViewModelImpl] : Checking the limits for the doc details
 */
internal suspend fun DocEgaisEnterEanViewModelImpl.checkLimit(
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocDetailCheckLimitUseCase.Result> {
    return docDetailCheckLimitUseCase.run(
        DocDetailCheckLimitUseCase.Params(
            doc, docInfo, docDetails, scanInfo, barcodeArgs
        )
    )
}
