/*
 * Runs DocCheckPalletByTaskUseCase for the doc filter view model. It combines a list of document
 * details with the receiver's doc and docInfo, the scan and optional barcode arguments.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckPalletByTaskUseCase

internal suspend fun DocFilterViewModelImpl.checkTaskPalletWork(
    docDetailsList: List<DocDetails>,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo
): Either<Failure, DocCheckPalletByTaskUseCase.Result> {
    Logger.logcatIfDebug("DocCheckPalletByTaskUseCase")

    // The Either from run is returned untouched, so the caller handles both outcomes. A null
    // barcodeArgs is forwarded as is.
    return docCheckPalletByTaskUseCase.run(
        DocCheckPalletByTaskUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            docDetailsList = docDetailsList,
            barcodeArgs = barcodeArgs,
            scanInfo = scanInfo
        )
    )
}
