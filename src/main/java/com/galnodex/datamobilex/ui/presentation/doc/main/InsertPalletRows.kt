/*
 * Saves a batch of pallet document rows by passing them to the pallet-rows use case, together with
 * the view model's current doc and docInfo, and returns the use case's result unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertPalletRowsUseCase

/**
 * Unlike insertRowWork, this runs no pre-insert check and passes the rows as given, without
 * cloning them.
 */
internal suspend fun DocViewModelImpl.insertPalletRowsInIo(
    docDetails: List<DocDetails>,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs?
): Either<Failure, DocDetailInsertPalletRowsUseCase.Result> {
    // Сохранение строк документа.
    return docDetailInsertPalletRowsUseCase.run(
        DocDetailInsertPalletRowsUseCase.Params(
            doc,
            docInfo,
            docDetails,
            scanInfo,
            barcodeArgs,
        )
    )
}
