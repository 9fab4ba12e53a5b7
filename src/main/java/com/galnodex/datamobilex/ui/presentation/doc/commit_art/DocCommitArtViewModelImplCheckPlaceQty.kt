/*
 * Runs the place quantity check use case for one scanned detail. It combines the view model's
 * current doc and docInfo with the details, scan info and barcode arguments passed in.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckPlaceQtyUseCase

private suspend fun DocCommitArtViewModelImpl.checkPlaceQty(
    docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs
): Either<Failure, DocDetailCheckPlaceQtyUseCase.Result> {
    Logger.logcatIfDebug("DocDetailCheckPlaceQtyUseCase")
    // The Either comes back unchanged, so the caller handles both a Failure and the check result.
    return docDetailCheckPlaceQtyUseCase.run(
        DocDetailCheckPlaceQtyUseCase.Params(
            doc, docInfo, docDetails, scanInfo, barcodeArgs
        )
    )
}
