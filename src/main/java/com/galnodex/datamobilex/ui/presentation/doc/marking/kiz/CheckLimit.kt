/*
 * Runs the limit check for one document detail. It builds DocDetailCheckLimitUseCase.Params from
 * the view model's doc and docInfo plus the given detail, scan info and barcode arguments. It
 * suspends until the use case finishes and returns its Either without mapping, so the caller
 * handles any Failure.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckLimitUseCase

internal suspend fun DocMarkingEnterKizViewModelImpl.checkLimit(
    docDetail: DocDetails,
    buffScanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocDetailCheckLimitUseCase.Result> {
    val params = DocDetailCheckLimitUseCase.Params(
        doc,
        docInfo,
        docDetail,
        buffScanInfo,
        barcodeArgs
    )
    return docDetailCheckLimitUseCase.run(params)
}
