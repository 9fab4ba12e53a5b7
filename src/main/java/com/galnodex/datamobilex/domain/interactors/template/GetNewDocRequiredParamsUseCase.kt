/*
 * Gathers what a new document needs before it is created. The template's requirement flags come
 * from TemplatesRepository, and a proposed number comes from DocsRepository. Both are bundled with
 * a creation timestamp into a single Result.
 */
package com.galnodex.datamobilex.domain.interactors.template

import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository

class GetNewDocRequiredParamsUseCase(
  private val templatesRepository: TemplatesRepository,
  private val documentsRepository: DocsRepository,
) :
  UseCase<GetNewDocRequiredParamsUseCase.Result, GetNewDocRequiredParamsUseCase.Params>() {

  override suspend fun run(params: Params): Either<Failure, Result> {
    // A missing or failing template short-circuits here: its Failure is rewrapped as a new Left,
    // and the documents repository is never queried.
    return when (val templateEither = templatesRepository.getByIdEither(params.templateId)) {
      is Either.Left -> Either.Left(templateEither.a)
      is Either.Right -> {
        val template = templateEither.b
        // The last row id is read only after the template lookup succeeds, and newDocNumber is
        // that id plus one, so a last row id of 41 yields 42.
        val lastId = documentsRepository.getLastRowId()
        // The template's isUseSecondWarehouse is carried over as isUseSecondaryWarehouse, and the
        // timestamp is taken when run executes, not when the template was stored.
        Either.Right(
          Result(
            isClientRequired = template.isClientRequired,
            isWarehouseRequired = template.isWarehouseRequired,
            isUseSecondaryWarehouse = template.isUseSecondWarehouse,
            newDocNumber = lastId + 1,
            creationTimestamp = timestampInSeconds()
          )
        )
      }
    }
  }

  data class Params(val templateId: String)

  data class Result(
    val isClientRequired: Boolean,
    val isWarehouseRequired: Boolean,
    val isUseSecondaryWarehouse: Boolean,
    val newDocNumber: Long,
    val creationTimestamp: Long
  )
}
