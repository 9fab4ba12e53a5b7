/*
 * Wraps DocProcessPalletUseCase. It packs the current document with the caller's detail rows, scan
 * info and barcode arguments into Params and returns the use case's Either as is. Nothing is
 * caught here, so both failures and thrown exceptions are left to the caller.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocProcessPalletUseCase

/** Вызывает UseCase DocProcessPalletUseCase */
internal suspend fun DocFilterViewModelImpl.processPalletWork(
    docDetailsList: List<DocDetails>,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs,
): Either<Failure, DocProcessPalletUseCase.Result> {
    Logger.logcatIfDebug("DocProcessPalletUseCase")
    val params = DocProcessPalletUseCase.Params(
        doc = doc,
        docDetailsList = docDetailsList,
        scanInfo = scanInfo,
        barcodeArgs = barcodeArgs,
    )
    return docProcessPalletUseCase.run(params)
}
