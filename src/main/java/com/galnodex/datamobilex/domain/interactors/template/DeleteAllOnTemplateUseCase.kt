/*
 * Deletes every document built from one template, together with the rows that hang off those
 * documents, and returns the total number of rows deleted. When the accounting exchange is ONLINE,
 * the server delete runs first, and local data is touched only if it succeeds. The matching
 * documents are then loaded and their outID values drive a fixed chain of repository deletions.
 * Each step adds its own count to the running total. The first Left stops the chain and becomes
 * the result, and the document rows themselves are removed last.
 */
package com.galnodex.datamobilex.domain.interactors.template

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFilterRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocLabelsRepository
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.data.db.DocsRepository

class DeleteAllOnTemplateUseCase(
    private val docsRepo: DocsRepository,
    private val docFilterRepo: DocFilterRepository,
    private val docDetailsRepo: DocDetailsRepository,
    private val docViewsRepo: DocViewsRepository,
    private val docLabelsRepo: DocLabelsRepository,
    private val docFormsRepo: DocFormsRepository,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager
) : UseCase<Int, DeleteAllOnTemplateParams>() {

    /**
     * A failure from the server step is returned unchanged and the Boolean it carries on success
     * is ignored. If loading the documents fails, nothing is deleted locally.
     */
    override suspend fun run(params: DeleteAllOnTemplateParams): Either<Failure, Int> {
        val docsResult = when (val serverResult = deleteOnServerIfNeed(params)) {
            is Either.Left -> Either.Left(serverResult.a)
            is Either.Right -> getDocs(params)
        }
        return when (docsResult) {
            is Either.Left -> Either.Left(docsResult.a)
            is Either.Right -> removeAll(docsResult.b)
        }
    }

    /**
     * Any type other than ONLINE skips the network and counts as success. Otherwise a transport
     * failure is passed through as Left, and a completed call returns the response's own either,
     * so the server's answer decides whether local deletion goes ahead.
     */
    private suspend fun deleteOnServerIfNeed(params: DeleteAllOnTemplateParams): Either<Failure, Boolean> = when {
        settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE -> toRight(true)
        else -> when (val response = remoteExchangeProvider.service.deleteDoc(
            settingsManager.app().deviceId,
            settingsManager.session().userName,
            params.templateId
        )) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> response.b.either
        }
    }

    /**
     * Only templateId, templateName, warehouseId and clientId come from params; the other
     * arguments are fixed here. Attributes are not loaded because the later steps read only outID
     * from each Doc.
     */
    private fun getDocs(params: DeleteAllOnTemplateParams) = docsRepo.getByTemplate(
        params.templateId,
        params.templateName,
        null,
        null,
        null,
        null,
        false,
        isUseAttributes = false,
        warehouseId = params.warehouseId,
        clientId = params.clientId
    )

    // Each step runs only if the previous one succeeded and adds its deleted row count to the total
    private fun removeAll(docs: List<Doc>) = removeDocFilter(docs)
        .andThenCount { removeSelectLogs(it, docs) }
        .andThenCount { removeSelectTasks(it, docs) }
        .andThenCount { removeInsertLogs(it, docs) }
        .andThenCount { removeInsertTasks(it, docs) }
        .andThenCount { removeDocViews(it, docs) }
        .andThenCount { removeDocLabels(it, docs) }
        .andThenCount { removeDocForms(it, docs) }
        .andThenCount { removeDocAttributes(it, docs) }
        .andThenCount { removeDocs(it, docs) }

    /**
     * A Left is carried forward without calling action, so no later repository is touched after a
     * failure. A Right hands the running total to the next step.
     */
    private inline fun Either<Failure, Int>.andThenCount(
        action: (currentCount: Int) -> Either<Failure, Int>
    ): Either<Failure, Int> = when (this) {
        is Either.Left -> Either.Left(a)
        is Either.Right -> action.invoke(b)
    }

    /**
     * This is a getter, so the outID list is rebuilt each time a remove step reads it.
     */
    private val List<Doc>.ids get() = this.map { it.outID }

    /**
     * Worked example: a count of 8 with Right(2) gives Right(10). With a Left, the count gathered
     * so far is dropped and only the failure is returned.
     */
    private fun addToCount(count: Int, result: Either<Failure, Int>): Either<Failure, Int> = when (result) {
        is Either.Left -> Either.Left(result.a)
        is Either.Right -> Either.Right(count + result.b)
    }

    /**
     * This is the first step of the chain, so its count seeds the total.
     */
    private fun removeDocFilter(docs: List<Doc>) = docFilterRepo.removeByDocOutId(docs.ids)

    /**
     * This is the last step in removeAll, so it runs only after all related rows were deleted
     * without a failure.
     */
    private fun removeDocs(currentCountOfDeletedRows: Int, docs: List<Doc>) =
        addToCount(currentCountOfDeletedRows, docsRepo.removeByDocOutId(docs.ids))

    private fun removeSelectLogs(currentCountOfDeletedRows: Int, docs: List<Doc>) =
        addToCount(currentCountOfDeletedRows, docDetailsRepo.removeSelectLogsByDocOutId(docs.ids))

    private fun removeSelectTasks(currentCountOfDeletedRows: Int, docs: List<Doc>) =
        addToCount(currentCountOfDeletedRows, docDetailsRepo.removeSelectTasksByDocOutId(docs.ids))

    private fun removeInsertLogs(currentCountOfDeletedRows: Int, docs: List<Doc>) =
        addToCount(currentCountOfDeletedRows, docDetailsRepo.removeInsertLogsByDocOutId(docs.ids))

    private fun removeInsertTasks(currentCountOfDeletedRows: Int, docs: List<Doc>) =
        addToCount(currentCountOfDeletedRows, docDetailsRepo.removeInsertTasksByDocOutId(docs.ids))

    private fun removeDocViews(currentCountOfDeletedRows: Int, docs: List<Doc>) =
        addToCount(currentCountOfDeletedRows, docViewsRepo.removeByDocId(docs.ids))

    private fun removeDocLabels(currentCountOfDeletedRows: Int, docs: List<Doc>) =
        addToCount(currentCountOfDeletedRows, docLabelsRepo.removeByDocId(docs.ids))

    private fun removeDocForms(currentCountOfDeletedRows: Int, docs: List<Doc>) =
        addToCount(currentCountOfDeletedRows, docFormsRepo.removeByDocId(docs.ids))

    /**
     * This step makes three deletions in a row: header attributes, row log attributes and row task
     * attributes. It stops at the first Left, and this code does not undo the deletions that
     * already succeeded in this step. Worked example: a total of 20 with 4 header, 6 log and 1
     * task rows deleted gives Right(31).
     */
    private fun removeDocAttributes(currentCountOfDeletedRows: Int, docs: List<Doc>): Either<Failure, Int> =
        docs.ids.let { ids ->
            when (val headerResult = docFormHeaderAttributesRepository.removeByDocId(ids)) {
                is Either.Left -> Either.Left(headerResult.a)
                is Either.Right -> {
                    // This count is kept so it can be added once the row attribute deletions also
                    // succeed.
                    val headerAttrCount = headerResult.b
                    when (val logResult = docFormRowAttributesRepository.removeLogAttributesByDocId(ids)) {
                        is Either.Left -> Either.Left(logResult.a)
                        is Either.Right -> {
                            val logAttrCount = logResult.b
                            addToCount(
                                currentCountOfDeletedRows + headerAttrCount + logAttrCount,
                                docFormRowAttributesRepository.removeTaskAttributesByDocId(ids)
                            )
                        }
                    }
                }
            }
        }
}
