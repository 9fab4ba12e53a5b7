/*
 * Checks whether several document rows can be cancelled by counting log rows of the current task
 * type across the chosen documents. A positive count allows it, and zero gives DocDetailsIsEmpty.
 * Unlike the single-row check, only one count is queried, and it uses the task type as passed, not
 * only SELECT or INSERT.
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

/** Проверка возможности удаления нескольких строк документа. */
class CheckDetailsCancelRowsUseCase(
  private val docDetailsRepository: DocDetailsRepository
) :
  UseCase<None, CheckDetailsCancelRowsUseCase.Params>() {

  data class Params(
    val docOutIdList: List<String>,
    val currentTypeTask: OperationType,
    val docOutId: String,
  )

  override suspend fun run(params: Params): Either<Failure, None> {
    /**
     * An empty list falls back to the single docOutId, so the query always gets at least one id.
     */
    val docOutIdList = if (params.docOutIdList.isEmpty()) listOf(params.docOutId) else params.docOutIdList

    var isExistData: Boolean

    /**
     * A repository failure ends the check here and is returned unchanged.
     */
    docDetailsRepository.getQtyRowsInLogEither(params.currentTypeTask, docOutIdList, false, false).let {
      when(it) {
        is Either.Left -> { return it.a.toLeft() }
        is Either.Right -> { isExistData = it.b > 0 }
      }
    }

    /**
     * Example: a count of 2 gives success, and a count of 0 gives the CancelRows failure.
     */
    return if (isExistData) None.toRight()
    else Failure.FeatureFailure.Document.CancelRows.DocDetailsIsEmpty.toLeft()
  }
}
