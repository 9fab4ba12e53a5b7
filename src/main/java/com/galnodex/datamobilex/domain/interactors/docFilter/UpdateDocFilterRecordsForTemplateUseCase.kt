/*
 * Saves a batch of changed doc filter records for one template. It loads the records already
 * stored under the template id and sort target, then splits the changed items into updates (ids
 * found there) and inserts (the rest), and runs updates before inserts. Each stage passes an
 * Either<Failure, Int> count on, so a Left from the lookup or from any write skips the later stage
 * and is returned. On success the result is the running count of written records.
 */
package com.galnodex.datamobilex.domain.interactors.docFilter

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFilterRepository

class UpdateDocFilterRecordsForTemplateUseCase(
    private val docFilterRepository: DocFilterRepository
) : UseCase<Int, UpdateDocFilterRecordsForTemplateUseCase.Params>() {
    data class Params(
        val changedDocFilterItems: List<DocFilterItem>,
        val templateId: String,
        val sortTarget: SortTargetFields
    )

    override suspend fun run(params: Params): Either<Failure, Int> {
        return getFromDbByTemplateId(params).updateOrInsertItems(params)
    }

    private fun getFromDbByTemplateId(params: Params): Either<Failure, List<DocFilterItem>> =
        docFilterRepository.getByTemplateId(params.templateId, params.sortTarget)

    private fun Either<Failure, List<DocFilterItem>>.updateOrInsertItems(
        params: Params
    ): Either<Failure, Int> = when (this) {
        is Either.Left -> Either.Left(this.a)
        is Either.Right -> {
            val validItemsToSave = params.changedDocFilterItems.filter {
                // Since isNotBlank implies isNotEmpty, this keeps every item whose templateId has
                // at least one character, so only an empty templateId is dropped and a
                // whitespace-only one like " " passes.
                it.templateId.isNotEmpty() || it.templateId.isNotBlank()
            }
            // items already stored for the template are updated, the rest are inserted
            val (itemsToUpdate, itemsToInsert) = validItemsToSave.partition { this.b.map { it.id }.contains(it.id) }
            // The count starts at 0, so the insert count is added to the update total, and a Left
            // from update skips every insert.
            Either.Right(0).update(itemsToUpdate, params)
                .insert(itemsToInsert, params)
        }
    }

    private fun Either<Failure, Int>.update(
        docFilterItemsToUpdate: List<DocFilterItem>,
        params: Params
    ): Either<Failure, Int> = when (this) {
        is Either.Left -> Either.Left(this.a)
        is Either.Right -> {
            val initResult = this.b
            // Every update call runs before any failure is checked, so items after a failing one
            // are still written.
            val results = docFilterItemsToUpdate.map {
                //clearing of docId: the record is the template's (a cleared templateId was never found again)
                docFilterRepository.updateByIdAndSortTarget(
                    it.copy(docId = ""),
                    params.sortTarget
                )
            }
            val errors = results.find { result -> result is Either.Left<*> }
            // The first Left is returned as is; otherwise each update's returned Int is summed and
            // initResult added, e.g. 0 plus updates returning 1 and 2 gives 3.
            if (errors != null) errors
            else Either.Right(results.sumOf { it.fold({ initResult }, { it }) as Int } + initResult)
        }
    }

    private fun Either<Failure, Int>.insert(
        docFilterItemsToInsert: List<DocFilterItem>,
        params: Params
    ): Either<Failure, Int> = when (this) {
        is Either.Left -> Either.Left(this.a)
        is Either.Right -> {
            val initResult = this.b
            val results = docFilterItemsToInsert.map {
                //set default value of docId
                docFilterRepository.add(
                    it.copy(docId = ""),
                    params.sortTarget
                )
            }
            val errors =
                results.find { result -> result is Either.Left }
            if (errors != null && errors is Either.Left) {
                Either.Left(errors.a)
            } else Either.Right(results.sumOf { it.fold({ initResult }, { 1 }) as Int } + initResult)
        }
    }
}
