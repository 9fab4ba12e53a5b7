/*
 * Loads a TemplateEntity by id through TemplatesRepository, using the same lookup that the
 * new-document parameters use case relies on.
 */
package com.galnodex.datamobilex.domain.interactors.template

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.domain.entities.TemplateEntity

class GetTemplateByIdUseCase(private val templatesRepository: TemplatesRepository) : UseCase<TemplateEntity, GetTemplateByIdUseCase.Params>() {

  override suspend fun run(params: Params): Either<Failure, TemplateEntity> {
    // Success and Failure both pass straight through from the repository, with no mapping or extra
    // checks.
    return templatesRepository.getByIdEither(params.templateId)
  }

  data class Params(val templateId: String)
}
