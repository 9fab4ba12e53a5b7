/*
 * Syncs the view model's not-sent document rows and, only if that succeeds, resets the document's
 * local status to USUAL. A failure in either step is returned as Left. On full success the caller
 * gets the sync result wrapped in Right. A failed sync leaves the local status untouched, because
 * the status change only runs on the success branch.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.SyncDocNotSendRowsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase

/**
 * Обработчик синхронизации документа.
 *
 * Выполняет логику обработки невыгруженных строк документа
 * с использованием [syncDocNotSendRowsUseCase].
 */

internal class SyncDocNotSendRowsLambda(
    private val viewModel: DocViewModelImpl,
) {
    /**
     * Выполняет обработку невыгруженных строк документа.
     *
     * @return Результат обработки строк.
     */
    suspend operator fun invoke(): Either<Failure, SyncDocNotSendRowsUseCase.Result> {
        val result = viewModel.syncDocNotSendRowsUseCase.run(
            SyncDocNotSendRowsUseCase.Params(
                viewModel.doc,
                viewModel.docInfo
            )
        )
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                val res = result.b
                // This runs only after the sync succeeded. If it fails, the whole call returns
                // Left even though the sync step itself succeeded.
                val changeStatusResult = viewModel.changeLocalDocStatusUseCase.run(
                    ChangeLocalDocStatusUseCase.Params(
                        viewModel.doc,
                        DocState.DocStatus.USUAL
                    )
                )
                when (changeStatusResult) {
                    is Either.Left -> Either.Left(changeStatusResult.a)
                    is Either.Right -> {
                        changeStatusResult.b
                        // The caller receives the sync result, not the value of the status change.
                        Either.Right(res)
                    }
                }
            }
        }
    }
}
