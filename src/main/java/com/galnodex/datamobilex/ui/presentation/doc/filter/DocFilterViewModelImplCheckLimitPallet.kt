/*
 * Runs the pallet limit check for a list of details: the view model's doc and docInfo join the
 * caller's list, barcode and scan info in the Params of docCheckPalletByLimitUseCase.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckPalletByLimitUseCase

internal suspend fun DocFilterViewModelImpl.checkLimitPalletWork(
    docDetailsList: List<DocDetails>,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo,
) : Either<Failure, DocCheckPalletByLimitUseCase.Result> {
    Logger.logcatIfDebug("DocCheckPalletByLimitUseCase")
    // Params takes barcodeArgs before scanInfo, the reverse of this function's parameter order,
    // and the use case's Either is returned as it is.
    return docCheckPalletByLimitUseCase.run(
        DocCheckPalletByLimitUseCase.Params(
            doc,
            docInfo,
            docDetailsList,
            barcodeArgs,
            scanInfo
        )
    )
}
