/*
 * Replaces the task for a cell. Only if that succeeds does it fetch the task quantity for the
 * given details after the replace, returned as a Float.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.ReplaceTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetTaskQtyByDocDetailsAfterReplaceTaskUseCase

/**
 * Выполнение действия замены задания
 * @param docDetails Детали документа
 * @param cell Ячейка
 * @return Either<Failure, Float> - результат операции
 */
internal suspend fun DocEnterCellViewModelImpl.replaceTaskAction(
    docDetails: DocDetails?,
    cell: Cell
): Either<Failure, Float> {
    val replaceTaskDeferred = replaceTaskUseCase.run(
        ReplaceTaskUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            operationType = docInfo.operationType,
            lastSelectedSpec = docDetails,
            cell = cell
        )
    )
    // A replace failure is rewrapped as a new Left with the same value so it fits the Float-typed
    // result, and the quantity lookup is skipped.
    return when (replaceTaskDeferred) {
        is Either.Left -> Either.Left(replaceTaskDeferred.a)
        is Either.Right -> {
            // The quantity lookup's own Either, success or failure, becomes the final result.
            getTaskQtyByDocDetailsAfterReplaceTaskUseCase.run(
                GetTaskQtyByDocDetailsAfterReplaceTaskUseCase.Params(docInfo, doc, docDetails)
            )
        }
    }
}
