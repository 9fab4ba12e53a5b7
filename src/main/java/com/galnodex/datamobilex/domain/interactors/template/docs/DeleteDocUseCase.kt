/*
 * Deletes a document first on the server, when the accounting exchange type is ONLINE, and then
 * all locally stored data linked to it. run unwraps the server result and returns a failure at
 * once. It returns false without touching local data when the server step yields false. Otherwise
 * it runs deleteLocally and returns true. deleteLocally chains removals keyed by the document's
 * outID through flatMap, so the first failure skips every later step, including removal of the
 * document row itself.
 */
package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.map
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocLabelsRepository
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.SelectiveCheckPackLogsRepository
import com.galnodex.datamobilex.domain.interactors.doc.kit.DeleteKitLogsByDocUseCase

/**
 * The Boolean result is true only when both the server step and the local removal succeed.
 */
class DeleteDocUseCase(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val docViewsRepository: DocViewsRepository,
    private val docLabelsRepository: DocLabelsRepository,
    private val docFormsRepository: DocFormsRepository,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val selectiveCheckPackLogsRepository: SelectiveCheckPackLogsRepository,
    private val docsRepository: DocsRepository,
    private val deleteKitLogsByDocUseCase: DeleteKitLogsByDocUseCase,
) : UseCase<Boolean, DeleteDocUseCase.Params>() {

    /**
     * Only the document's outID is read from it.
     */
    data class Params(val doc: Doc)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * Unwrapped by hand so that a server failure is returned as Left before any local data is
         * touched.
         */
        val remoteDeleted = when (val result = deleteOnServerIfEnabled(params)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> result.b
        }
        /**
         * A false server result leaves all local data in place and is reported as a successful
         * false.
         */
        if (!remoteDeleted) return false.toRight()

        /**
         * The None from deleteLocally is discarded and replaced with true.
         */
        return deleteLocally(params).map { true }
    }

    // Outside of online accounting exchange there is nothing to delete remotely.
    private suspend fun deleteOnServerIfEnabled(params: Params): Either<Failure, Boolean> {
        return if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE) {
            // The response is flatMapped into its own either, so a failure reported inside the
            // response becomes a Left just like a transport failure.
            remoteExchangeProvider.service.deleteDoc(
                settingsManager.app().deviceId,
                settingsManager.session().userName,
                params.doc.outID
            ).flatMap { it.either }
        } else {
            // Without online exchange, run goes straight on to local deletion.
            true.toRight()
        }
    }

    // Removes all local data linked to the document, then the document itself.
    private suspend fun deleteLocally(params: Params): Either<Failure, None> {
        // No rollback is shown, so a failure mid-chain leaves earlier removals applied and later
        // ones not done.
        return docViewsRepository.removeByDocId(listOf(params.doc.outID))
            .flatMap { docLabelsRepository.removeByDocId(listOf(params.doc.outID)) }
            .flatMap { docFormsRepository.removeByDocId(listOf(params.doc.outID)) }
            .flatMap {
                docFormHeaderAttributesRepository.removeByDocId(
                    listOf(params.doc.outID)
                )
            }
            .flatMap {
                // Row attributes are removed in two steps, log attributes and then task
                // attributes.
                docFormRowAttributesRepository.removeLogAttributesByDocId(
                    listOf(params.doc.outID)
                )
            }
            .flatMap {
                docFormRowAttributesRepository.removeTaskAttributesByDocId(
                    listOf(params.doc.outID)
                )
            }
            .flatMap { docDetailsRepository.removeSelectTasksByDocOutId(listOf(params.doc.outID)) }
            .flatMap { docDetailsRepository.removeInsertTasksByDocOutId(listOf(params.doc.outID)) }
            .flatMap { docDetailsRepository.removeSelectLogsByDocOutId(listOf(params.doc.outID)) }
            .flatMap {
                selectiveCheckPackLogsRepository.deleteRowsByDocOutId(params.doc.outID)
            }
            .flatMap { deleteKitLogs(params.doc) }
            .flatMap { docsRepository.removeByOutIdEither(params.doc.outID) }
            .map { None }
    }

    /**
     * The kit-log use case's Either is returned unchanged, so its failure stops the chain.
     */
    private suspend fun deleteKitLogs(doc: Doc): Either<Failure, None> {
        return deleteKitLogsByDocUseCase.run(DeleteKitLogsByDocUseCase.Params(doc.outID))
    }
}
