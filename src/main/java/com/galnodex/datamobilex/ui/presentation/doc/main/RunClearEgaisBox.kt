/*
 * Runs DocClearEgaisBoxUseCase for the view model's current document, returning a Boolean or a
 * Failure.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.DocClearEgaisBoxUseCase

internal suspend fun DocViewModelImpl.clearEgaisBoxIo(): Either<Failure, Boolean> {
    // Operation type and pack are taken from docInfo as it stands at call time.
    return docClearEgaisBoxUseCase.run(
        DocClearEgaisBoxUseCase.Params(
            doc = doc,
            operationType = docInfo.operationType,
            pack = docInfo.pack
        )
    )
}
