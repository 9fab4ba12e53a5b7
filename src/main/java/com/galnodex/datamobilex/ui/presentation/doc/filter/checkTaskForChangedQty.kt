/*
 * Wraps DocDetailCheckTaskForChangeQtyUseCase for the doc filter view model. It bundles the
 * caller's detail, scan, optional barcode arguments and new quantity with the doc and docInfo seen
 * through the receiver into one Params object, and returns the use case's Either as is.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskForChangeQtyUseCase

/**
 * barcodeArgs may be null and is forwarded unchanged, and qty is passed on as changedQty.
 */
internal suspend fun DocFilterViewModelImpl.checkTaskForChangedQtyWork(
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs?,
    qty: Float
): Either<Failure, DocDetailCheckTaskForChangeQtyUseCase.Result> {
    Logger.logcatIfDebug("DocDetailCheckTaskForChangeQtyUseCase")

    // Nothing is folded here, so the caller must handle the Failure side itself.
    return docDetailCheckTaskForChangeQtyUseCase.run(
        DocDetailCheckTaskForChangeQtyUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs,
            changedQty = qty
        )
    )
}
