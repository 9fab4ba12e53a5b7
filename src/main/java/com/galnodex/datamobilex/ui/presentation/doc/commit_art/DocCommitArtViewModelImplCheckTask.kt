/*
 * Runs the task check use case for one scanned detail, using the view model's doc, docInfo and
 * scanInfo together with the given details and barcode arguments.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskUseCase

private suspend fun DocCommitArtViewModelImpl.checkTask(
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocDetailCheckTaskUseCase.Result> {
    Logger.logcatIfDebug("DocDetailCheckTaskUseCase")
    // Here scanInfo is the view model's own property, not a parameter as in the limit and place
    // quantity checks.
    return docDetailCheckTaskUseCase.run(
        DocDetailCheckTaskUseCase.Params(
            doc, docInfo, docDetails, scanInfo, barcodeArgs
        )
    )
}
