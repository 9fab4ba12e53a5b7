/*
 * Deletes a document kept only on the device, along with the records tied to it, and reports the
 * outcome as Either. run clears views, labels, forms, header attributes, row attributes and detail
 * rows for the document's out-id, and removes the document row last. isOnlyTask decides whether
 * log detail rows are cleared too.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocLabelsRepository
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.data.db.DocsRepository

/**
 * Удаление не отправленного документа.
 */
class DeleteLocalDocUseCase(
    private val docsRepository: DocsRepository,
    private val docViewsRepository: DocViewsRepository,
    private val docLabelsRepository: DocLabelsRepository,
    private val docFormsRepository: DocFormsRepository,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
    private val docDetailsRepository: DocDetailsRepository,
) : UseCase<Boolean, DeleteLocalDocUseCase.Params>() {

    /**
     * Returns true once the document removal returns Right, whatever count it carries, so zero
     * removed rows still give true. A Left from that call is passed on unchanged.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return try {
            // The same id keys every step, and each repository call wraps it in a one-element
            // list.
            val localDocOutId = params.docOutId

            // Зависимые параметры
            docViewsRepository.removeByDocId(listOf(localDocOutId))
            docLabelsRepository.removeByDocId(listOf(localDocOutId))
            docFormsRepository.removeByDocId(listOf(localDocOutId))
            docFormHeaderAttributesRepository.removeByDocId(listOf(localDocOutId))
            // Row attributes come in two kinds, log and task, and each kind is removed by its own
            // call.
            docFormRowAttributesRepository.removeLogAttributesByDocId(listOf(localDocOutId))
            docFormRowAttributesRepository.removeTaskAttributesByDocId(listOf(localDocOutId))

            // Строки документа
            docDetailsRepository.removeSelectTasksByDocOutId(listOf(localDocOutId))
            docDetailsRepository.removeInsertTasksByDocOutId(listOf(localDocOutId))
            // With isOnlyTask true, only task detail rows go, and the insert and select log rows
            // stay in place.
            if (!params.isOnlyTask) {
                docDetailsRepository.removeInsertLogsByDocOutId(listOf(localDocOutId))
                docDetailsRepository.removeSelectLogsByDocOutId(listOf(localDocOutId))
            }
            // Сам документ
            when (val failureOrCount = docsRepository.removeByOutIdEither(localDocOutId)) {
                is Either.Left -> Either.Left(failureOrCount.a)
                is Either.Right -> true.toRight()
            }
        } catch (e: Exception) {
            // An exception from any step skips the steps after it, so the document row, which is
            // removed last, remains if a dependent removal throws.
            e.printStackTrace()
            Failure.FeatureFailure.Document.DeleteLocalError(e).toLeft()
        }
    }

    /**
     * docOutId names the document to remove, and isOnlyTask only changes which detail rows are
     * cleared.
     */
    data class Params(
        val docOutId: String,
        val isOnlyTask: Boolean,
    )

}
