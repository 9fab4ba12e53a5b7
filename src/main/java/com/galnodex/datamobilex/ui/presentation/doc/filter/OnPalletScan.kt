/*
 * Commits a scanned pallet or box barcode through CommitUsualPalletOrBoxUseCase, using the view
 * model's current doc and docInfo.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.interactors.CommitUsualPalletOrBoxUseCase

internal suspend fun DocFilterViewModelImpl.onPalletScanAction(
    barcodeArgs: BarcodeArgs
): Either<Failure, CommitUsualPalletOrBoxUseCase.Result> {
    Logger.logcatIfDebug("CommitUsualPalletOrBoxUseCase")
    // The call suspends until the use case finishes. Nothing here maps the result or handles
    // errors, so the caller receives the Either as it is.
    return commitUsualPalletOrBoxUseCase.run(
        CommitUsualPalletOrBoxUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            type = 0,
            barcodeArgs = barcodeArgs
        )
    )
}
