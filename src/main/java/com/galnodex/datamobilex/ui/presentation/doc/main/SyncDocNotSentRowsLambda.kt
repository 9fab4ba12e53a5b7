package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.SyncDocNotSendRowsUseCase

/**
 * Обработчик синхронизации документа.
 *
 * Выполняет логику обработки невыгруженных строк документа
 * с использованием [syncDocNotSendRowsUseCase].
 */

internal class SyncDocNotSentRowsLambda(
    private val viewModel: DocViewModelImpl,
) {
    /**
     * Выполняет обработку невыгруженных строк документа.
     *
     * @return Результат обработки строк.
     */
    suspend operator fun invoke(): Either<Failure, SyncDocNotSendRowsUseCase.Result> =
        viewModel.syncDocNotSendRowsUseCase.run(
            SyncDocNotSendRowsUseCase.Params(
                viewModel.doc,
                viewModel.docInfo
            )
        )
}
