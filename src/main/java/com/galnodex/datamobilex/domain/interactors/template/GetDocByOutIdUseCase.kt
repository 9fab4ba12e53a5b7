/*
 * Fetches one Doc by its out id from DocsRepository for callers that go through the UseCase
 * contract.
 */
package com.galnodex.datamobilex.domain.interactors.template

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository

class GetDocByOutIdUseCase(private val documentsRepository: DocsRepository) : UseCase<Doc, GetDocByOutIdUseCase.Params>() {
  override suspend fun run(params: Params): Either<Failure, Doc> {
    // The repository's Either is returned untouched, so any Failure it reports reaches the caller
    // as is.
    return documentsRepository.getByOutId(params.docOutId)
  }

  data class Params(val docOutId: String)
}
