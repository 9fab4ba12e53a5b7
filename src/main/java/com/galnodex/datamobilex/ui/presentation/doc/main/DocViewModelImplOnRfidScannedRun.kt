/*
 * Passes scanned RFID arguments to the doc RFID use case together with two flags from the docs
 * settings, the SGTIN parsing and serial-number options, and returns the use case's Either result.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.DocRfidScannedUseCase

internal suspend fun DocViewModelImpl.scanRfid(rfidArgs: RFIDArgs): Either<out Failure, DocRfidScannedUseCase.Result> {
    val params = DocRfidScannedUseCase.Params(
        rfidArgs, settingsManager.docs().isParseSgtinFromRfid,
        settingsManager.docs().useSnFromSgtin
    )
    return docRfidScannedUseCase.run(params)
}
