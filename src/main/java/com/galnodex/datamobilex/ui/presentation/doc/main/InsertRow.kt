/*
 * Adds one document row in two stages: first a pre-insert check against the current doc and
 * docInfo, then the insert use case, which receives a clone of the row.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.clone
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertRowUseCase

/**
 * If the check fails, its Left is returned and nothing is saved; the caller's DocDetails object
 * itself never reaches the insert.
 */
internal suspend fun DocViewModelImpl.insertRowWork(
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs?
): Either<Failure, DocDetailInsertRowUseCase.Result> {
    // Проверки перед добавлением строки документа.
    when (val checkResult = docCheckBeforeInsertRowUseCase.run(doc, docInfo, docDetails)) {
        is Either.Left -> return Either.Left(checkResult.a)
        is Either.Right -> {
            // Сохранение копии строки документа.
            return docDetailInsertRowUseCase.run(
                DocDetailInsertRowUseCase.Params(
                    doc,
                    docInfo,
                    docDetails.clone(),
                    scanInfo,
                    barcodeArgs
                )
            ).also {
                // Validation information is saved only after a successful insert, its result is
                // ignored, and the insert result is returned in both cases.
                if (it is Either.Right) {
                    saveAppValidateInformationUseCase.run()
                }
            }
        }
    }
}
