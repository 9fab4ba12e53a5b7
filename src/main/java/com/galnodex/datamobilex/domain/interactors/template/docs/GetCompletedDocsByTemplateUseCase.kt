/*
 * Fetches the documents of one template whose completion status is COMPLETED, narrowed by parent
 * document, warehouse and client.
 */
package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository

class GetCompletedDocsByTemplateUseCase(
  private val docsRepository: DocsRepository
) : UseCase<List<Doc>, GetCompletedDocsByTemplateUseCase.Params>() {

  override suspend fun run(params: Params): Either<Failure, List<Doc>> {
    // The nulls leave some positional filters of getByTemplate unset. The repository's Either is
    // returned as is, so its failures reach the caller directly.
    return docsRepository.getByTemplate(
      params.templateId,
      params.templateName,
      null,
      params.parentDocOutId,
      DocState.DocCompletionStatus.COMPLETED,
      null,
      null,
      warehouseId = params.warehouseId,
      clientId = params.clientId
    )
  }

  data class Params(
    val templateId: String,
    val templateName: String,
    val parentDocOutId: String?,
    val warehouseId: String?,
    val clientId: String?
  )
}
