/*
 * Checks whether a single document row can be cancelled. It counts log rows for both SELECT and
 * INSERT over the given documents, then accepts only if the count for the current task type is
 * positive. Both counts are queried before the decision, and any repository failure is returned at
 * once.
 */
package com.galnodex.datamobilex.domain.interactors.doc.menu

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.DocDetailsRepository

/** Проверка возможности удаления одной строки документа. */
class CheckDetailsCancelRowUseCase(
  private val docDetailsRepository: DocDetailsRepository
) :
  UseCase<None, CheckDetailsCancelRowUseCase.Params>() {

  data class Params(
    val docOutIdList: List<String>,
    val currentTypeTask: OperationType,
    val docOutId: String,
  )

  override suspend fun run(params: Params): Either<Failure, None> {
    /**
     * An empty list falls back to the single document; for example, [] with docOutId "D1" gives
     * ["D1"].
     */
    val docOutIdList = params.docOutIdList.ifEmpty { listOf(params.docOutId) }
    var isExistSelected: Boolean
    docDetailsRepository.getQtyRowsInLogEither(OperationType.SELECT, docOutIdList, false, false).let {
      when(it) {
        is Either.Left -> { return it.a.toLeft() }
        is Either.Right -> { isExistSelected = it.b > 0 }
      }
    }

    /**
     * This count is queried even when the task type is SELECT, so a failure here blocks a SELECT
     * check too.
     */
    var isExistInsert: Boolean
    docDetailsRepository.getQtyRowsInLogEither(OperationType.INSERT, docOutIdList, false, false).let {
      when(it) {
        is Either.Left -> { return it.a.toLeft() }
        is Either.Right -> { isExistInsert = it.b > 0 }
      }
    }
    /**
     * Only the current type's count matters. For example, SELECT with 0 selected rows and 3
     * inserted rows is rejected. Any task type other than SELECT or INSERT always ends in
     * DocDetailsIsEmpty.
     */
    return when {
      // Отмена возможна, если в журнале есть строки для текущего типа задачи.
      (params.currentTypeTask == OperationType.SELECT && isExistSelected)
        || (params.currentTypeTask == OperationType.INSERT && isExistInsert) -> {
        None.toRight()
      }
      else -> Failure.FeatureFailure.Document.CancelRow.DocDetailsIsEmpty.toLeft()
    }
  }
}
