/*
 * Passes the current document and the barcode arguments to DocProcessPartialUplUseCase and returns
 * its Either without inspecting it. No try block surrounds the call, so exceptions from the use
 * case reach the caller.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.interactors.doc.DocProcessPartialUplUseCase

/** Вызывает UseCase DocProcessPartialUplUseCase */
internal suspend fun DocFilterViewModelImpl.processPartialUPLAction(
    barcodeArgs: BarcodeArgs
): Either<Failure, DocProcessPartialUplUseCase.Result> {
    Logger.logcatIfDebug("DocProcessPartialUplUseCase")
    val params = DocProcessPartialUplUseCase.Params(
        doc = doc,
        barcodeArgs = barcodeArgs
    )
    return docProcessPartialUplUseCase.run(params)
}
