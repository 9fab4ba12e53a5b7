/*
 * Cancels a document row through the cancel use case; only when it succeeds does it refresh the
 * kit quantity, and a failure is returned unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CancelRowUseCase

/**
 * Выполняет use case отмены строки и, при успехе,
 * обновляет количество в комплекте.
 */
internal suspend fun DocViewModelImpl.cancelRowOperations(): Either<Failure, UseCase.None> {
    val cancel = cancelRowUseCase.run(
        CancelRowUseCase.Params(
            docInfo.getDocOutIdListIfParent(doc),
            docInfo.operationType,
            null,
            true,
            doc,
            1
        )
    )
    when (cancel) {
        is Either.Left -> return cancel
        is Either.Right -> Unit
    }

    // The kit update's own result is ignored, so the successful cancel result is returned even if
    // this update fails.
    updateKitQtyIfNeed()

    return cancel
}
