package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.DocFinishCellUseCase

/**
 * Завершает текущую операцию по ячейке для документа.
 *
 * Функция извлекает тип операции из [docInfo] и информацию о ячейке,
 * затем вызывает [DocFinishCellUseCase] для выполнения завершения операции.
 *
 * @return [Either] результат завершения операции: [Failure] в случае ошибки
 *         или [Boolean] успешность завершения операции.
 */
suspend fun DocViewModelImpl.finishCellWork(): Either<Failure, Boolean> {
    // operationType is taken from docInfo as is, with no fallback.
    val operationType = docInfo.operationType
    // When docInfo has no cell, an empty Cell() is passed instead, so the use case never receives
    // null here.
    val cell = docInfo.cell ?: Cell()

    val params = DocFinishCellUseCase.Params(doc, operationType, cell)
    return docFinishCellUseCase.run(params)
}
