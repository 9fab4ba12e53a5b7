/*
 * Runs the task check for one detail by passing the view model's doc and docInfo, with the
 * caller's detail, scan info and optional barcode, to docDetailCheckTaskUseCase.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskUseCase

internal suspend fun DocFilterViewModelImpl.checkTaskIo(
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs?
): Either<Failure, DocDetailCheckTaskUseCase.Result> {
    Logger.logcatIfDebug("DocDetailCheckTaskUseCase")
    // The call suspends until the use case finishes, and its Either is returned untouched.
    return docDetailCheckTaskUseCase.run(
        DocDetailCheckTaskUseCase.Params(doc, docInfo, docDetails, scanInfo, barcodeArgs)
    )
}
