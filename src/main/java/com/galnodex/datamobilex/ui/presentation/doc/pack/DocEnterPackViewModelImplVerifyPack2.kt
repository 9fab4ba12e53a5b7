/*
 * Checks a scanned pack on the server against the current document's outID and returns the use
 * case's Either result unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.pack.VerifyPackOnServerUseCase

internal suspend fun DocEnterPackViewModelImpl.verifyPackOnServer(barcodeArgs: BarcodeArgs): Either<Failure, Boolean> {
    // The barcode goes through modifiedGs1BarcodeOrFullBarcode first, so the server gets that form
    // rather than the raw arguments.
    return verifyPackOnServerUseCase.run(
        VerifyPackOnServerUseCase.Params(
            doc.outID,
            modifiedGs1BarcodeOrFullBarcode(barcodeArgs)
        )
    )
}
