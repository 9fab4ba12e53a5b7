/*
 * Saves a template filter, inserting when its id is -1 and updating it otherwise, and reports
 * success with UseCase.None. A repository Left is passed through unchanged. A result that shows
 * nothing was written, either an insert value not above zero or zero updated rows, becomes
 * FilterNotFound.
 */
package com.galnodex.datamobilex.domain.interactors.template.filter

import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.TemplateFiltersRepository

class SaveTemplateFilterUseCase(
    private val templateFiltersRepository: TemplateFiltersRepository,
) : UseCase<UseCase.None, SaveTemplateFilterUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, UseCase.None> {
        // -1 marks a filter not yet stored; for an update, a result of 1 means the row was saved
        // and 0 means no stored filter had this id.
        val saveResult: Either<Failure, Boolean> = when (params.filterItem.id) {
            -1.toLong() -> when (val insertResult = templateFiltersRepository.insertEither(params.filterItem)) {
                is Either.Left -> Either.Left(insertResult.a)
                is Either.Right -> Either.Right(insertResult.b.toLong() > 0L)
            }
            else -> when (val updateResult = templateFiltersRepository.updateEither(params.filterItem)) {
                is Either.Left -> Either.Left(updateResult.a)
                is Either.Right -> Either.Right(updateResult.b.toInt() > 0)
            }
        }
        // Turns the boolean into the outcome, so an update of a missing filter ends as
        // FilterNotFound rather than as silent success.
        return when (saveResult) {
            is Either.Left -> Either.Left(saveResult.a)
            is Either.Right ->
                if (saveResult.b) UseCase.None.toRight()
                else Failure.FeatureFailure.Document.FilterNotFound.toLeft()
        }
    }

    data class Params(val filterItem: TemplateFilterItem)
}
