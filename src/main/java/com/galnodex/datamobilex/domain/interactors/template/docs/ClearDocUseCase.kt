/*
 * Clears a document, or a parent document with its children, by running each one through a fixed
 * sequence of server and local cleanup steps. run first builds the list of documents and then
 * clears them one at a time. Every step returns an Either, and the first Left stops all further
 * work and is passed back to the caller. The server step runs only when accounting exchange is
 * online and the document is not in offline mode; otherwise it counts as a success. Local cleanup
 * removes form attributes, kit logs, user logs and selective check pack rows, then resets task
 * flags.
 */
package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.SelectiveCheckPackLogsRepository
import com.galnodex.datamobilex.domain.interactors.doc.kit.DeleteKitLogsByDocUseCase

class ClearDocUseCase(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val docsRepository: DocsRepository,
    private val selectiveCheckPackLogsRepository: SelectiveCheckPackLogsRepository,
    private val deleteKitLogsByDocUseCase: DeleteKitLogsByDocUseCase
) : UseCase<Boolean, ClearDocUseCase.Params>() {

    data class Params(val doc: Doc)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val docs = when (val result = getDocs(params)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> result.b
        }

        /**
         * Documents are cleared one after another with nothing undone on failure. If the third of
         * five documents fails, the first two stay cleared on the server and locally, and the last
         * two are left untouched.
         */
        docs.forEach { doc ->
            val result = clearOneDoc(doc)
            if (result is Either.Left) {
                return toLeft(result.a)
            }
        }

        return toRight(true)
    }

    private suspend fun clearOneDoc(doc: Doc): Either<Failure, Boolean> {
        // The server clear runs before any local deletion, so a server failure leaves this
        // document's local data intact.
        when (val result = clearDocOnServerIfEnabled(doc)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> {}
        }

        when (val result = deleteDocFormAttributes(doc)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> {}
        }

        when (val result = deleteKitLogs(doc)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> {}
        }

        when (val result = clearDocLocally(doc)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> {}
        }

        return Either.Right(true)
    }

    /**
     * A non-parent document yields a one-item list. For a parent, the list is the parent followed
     * by each child re-read by its outId. For example, a parent with three children where one
     * lookup fails gives a list of three. If listing the children fails, the whole use case
     * returns that Left before anything is cleared.
     */
    private fun getDocs(params: Params): Either<Failure, List<Doc>> = if (!params.doc.isParent) {
        toRight(listOf(params.doc))
    } else {
        when (val childDocs = docsRepository.getChildDocsByParentId(params.doc.outID, false, null)) {
            is Either.Left -> Either.Left(childDocs.a)
            is Either.Right -> Either.Right(buildList {
                add(params.doc)
                // Child docs that cannot be loaded are skipped
                addAll(childDocs.b.mapNotNull { child ->
                    when (val result = docsRepository.getByOutId(child.outId)) {
                        is Either.Left -> null
                        is Either.Right -> result.b
                    }
                })
            })
        }
    }

    private suspend fun clearDocOnServerIfEnabled(doc: Doc): Either<Failure, Boolean> =
        if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE && !doc.isOfflineMode) {
            // On transport success the response's either value becomes this step's result, so the
            // server's own outcome decides whether clearing continues.
            when (val result = remoteExchangeProvider.service.clearDoc(
                settingsManager.app().deviceId,
                settingsManager.session().userName, doc.outID
            )) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> result.b.either
            }
        } else {
            toRight(true)
        }

    private fun deleteDocFormAttributes(doc: Doc): Either<Failure, UseCase.None> {
        // Both removals take a list, and a single-element list limits them to this document.
        val outIds = listOf(doc.outID)

        // Row attributes are removed before header attributes. If the row removal fails, the
        // header attributes remain.
        when (val result = docFormRowAttributesRepository.removeLogAttributesByDocId(outIds)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> {}
        }

        when (val result = docFormHeaderAttributesRepository.removeByDocId(outIds)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> {}
        }

        return Either.Right(UseCase.None)
    }

    private suspend fun deleteKitLogs(doc: Doc): Either<Failure, UseCase.None> {
        // Kit log removal is handed to another use case, and its Either is returned unchanged.
        return deleteKitLogsByDocUseCase.run(
            DeleteKitLogsByDocUseCase.Params(doc.outID)
        )
    }

    private fun clearDocLocally(doc: Doc): Either<Failure, UseCase.None> {
        val outIds = listOf(doc.outID)

        // User select and insert logs are removed first, then selective check pack rows. Task
        // flags are reset only after all of these succeed.
        when (val result = docDetailsRepository.removeSelectLogsOfUserByDocOutId(outIds, false)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> {}
        }

        when (val result = docDetailsRepository.removeInsertLogsOfUserByDocOutId(outIds, false)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> {}
        }

        when (val result = selectiveCheckPackLogsRepository.deleteRowsByDocOutId(doc.outID)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> {}
        }

        // Select and insert tasks are updated rather than deleted, so they remain but go back to
        // not printed and not finished.
        when (val result = docDetailsRepository.updateSelectTaskAsNotPrintedAndNotFinishedCellByDocOutId(outIds)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> {}
        }

        when (val result = docDetailsRepository.updateInsertTaskAsNotPrintedAndNotFinishedCellByDocOutId(outIds)) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> {}
        }

        return Either.Right(UseCase.None)
    }
}
