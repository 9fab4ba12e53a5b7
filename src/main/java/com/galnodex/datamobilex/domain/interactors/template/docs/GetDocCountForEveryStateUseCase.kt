/*
 * Counts a template's documents per state into one map. It adds one entry per completion status,
 * then one entry per filter status counted among IN_WORK documents. Each count is a separate
 * repository query with the same template, parent, warehouse and client filters. The first failing
 * query ends the run with its Left.
 */
package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository

class GetDocCountForEveryStateUseCase(
  private val docsRepository: DocsRepository
) : UseCase<Map<DocState, Int>, GetDocCountForEveryStateUseCase.Params>() {

  override suspend fun run(params: Params): Either<Failure, Map<DocState, Int>> {
    val result = mutableMapOf<DocState, Int>()
    DocState.DocCompletionStatus.values().forEach { status ->
      getQtyByTemplate(params, status, null)
        .fold(
          { return toLeft(it) },
          {
            result[status] = it
          }
        )
    }

    DocState.DocStatus.valuesForFilter.forEach { status ->
      getQtyByTemplate(params, DocState.DocCompletionStatus.IN_WORK, status)
        .fold(
          { return toLeft(it) },
          {
            result[status] = it
          }
        )
    }
    return toRight(result)
  }

  /**
   * The third filter is always null here, as in the completed-documents query.
   */
  private fun getQtyByTemplate(params: Params, completionStatus: DocState.DocCompletionStatus, additionalStatus: DocState.DocStatus?)
  = docsRepository.getQtyByTemplate(
    params.templateId,
    params.templateName,
    null,
    params.parentDocOutId,
    completionStatus,
    additionalStatus,
    warehouseId = params.warehouseId,
    clientId = params.clientId
  )

  class Params(
    val templateId: String,
    val templateName: String,
    val parentDocOutId: String?,
    val warehouseId: String?,
    val clientId: String?
  )
}
