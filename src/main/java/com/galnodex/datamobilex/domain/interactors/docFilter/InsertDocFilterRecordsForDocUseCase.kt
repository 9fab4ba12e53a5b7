/*
 * Saves changed document filter items under one sort target through the filter repository,
 * skipping items tied to a template, and returns either the first failure or the number of rows
 * added.
 */
package com.galnodex.datamobilex.domain.interactors.docFilter

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFilterRepository

class InsertDocFilterRecordsForDocUseCase(private val docFilterRepository: DocFilterRepository) :
    UseCase<Int, InsertDocFilterRecordsForDocUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Int> {
        // Only items without a template are inserted
        val changedDocFilterItems = params.changedDocFilterItems.filter {
            it.templateId.isBlank()
        }

        // map calls add for every item before any result is checked, so rows saved before a
        // failing item stay saved even though a Left is returned.
        val results = changedDocFilterItems.map {
            docFilterRepository.add(it, params.sortTarget)
        }

        // If there is an error, return it
        results.firstOrNull { it.isLeft }?.also { failure ->
            return when (failure) {
                is Either.Left -> Either.Left(failure.a)
                is Either.Right -> Either.Right(0)
            }
        }

        // Return inserted count and success
        val insertedRowsCount = results.sumOf { it.fold({ 0 }, { 1 }) as Int }
        // Each Right counts as one row. For three items where one has a templateId and two
        // succeed, this returns Right(2), and an empty list gives Right(0).
        return Either.Right(insertedRowsCount)
    }

    data class Params(
        val sortTarget: SortTargetFields,
        val changedDocFilterItems: List<DocFilterItem>
    )
}
