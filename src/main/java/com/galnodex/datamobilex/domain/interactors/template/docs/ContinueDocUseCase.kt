/*
 * Reopens a finished document together with its child documents. run first builds the list to
 * process: the children are found by the given document's outID, each child is reloaded and given
 * flags from DocCheckDetailsUseCase, and the given document is added if it is not already among
 * them. continueDocs then handles each document in order. It runs the continue step for the
 * configured exchange type, clears isFinished and sets the local status to USUAL. The first
 * Failure stops the loop. Otherwise the result is true only if every status change returned true.
 */
package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.extensions.toFile
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase

/**
 * UseCase для продолжения обработки документа.
 */
class ContinueDocUseCase(
    private val docsRepository: DocsRepository,
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val localStorageRepository: LocalStorageRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val ftpRepository: FTPRepository,
    private val yandexDiskRepository: YandexDiskRepository,
    private val docCheckDetailsUseCase: DocCheckDetailsUseCase,
    private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase
) : UseCase<Boolean, ContinueDocUseCase.Params>() {

    data class Params(val doc: Doc)

    /**
     * If loading the children fails, the call ends before any document is changed.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return when (val docs = getDocs(params)) {
            is Either.Left -> Either.Left(docs.a)
            is Either.Right -> continueDocs(docs.b)
        }
    }

    private suspend fun getDocs(params: Params): Either<Failure, List<Doc>> {
        // A Failure here aborts the whole use case, while a failure for a single child below only
        // drops that child.
        val childDocs = when (val childDocsEither = docsRepository.getChildDocsByParentId(params.doc.outID, true, null)) {
            is Either.Left -> return Either.Left(childDocsEither.a)
            is Either.Right -> childDocsEither.b
        }

        // Child documents that fail to load or check are skipped
        val docs = childDocs.mapNotNull { childDoc ->
            val doc = when (val docEither = docsRepository.getByOutId(childDoc.outId)) {
                is Either.Left -> return@mapNotNull null
                is Either.Right -> docEither.b
            }

            val details = when (val detailsEither = docCheckDetailsUseCase.run(
                DocCheckDetailsUseCase.Params(listOf(doc.outID), doc.template)
            )) {
                is Either.Left -> return@mapNotNull null
                is Either.Right -> detailsEither.b
            }

            // The flags are written into the reloaded Doc in place, and that same object goes into
            // the list.
            doc.also {
                it.hasTaskSelect = details.hasTaskSelect
                it.hasTaskInsert = details.hasTaskInsert
                it.hasLogsSelect = details.hasLogsSelect
                it.hasLogsInsert = details.hasLogsInsert
                it.hasTaskInsertOnSelect = details.hasTaskInsertOnSelect
            }
        }.toMutableList()
        // The given document is added last, so it is continued after its children. It keeps its
        // own flags, because docCheckDetailsUseCase is not run on it.
        if (docs.none { it.outID == params.doc.outID }) {
            docs.add(params.doc)
        }
        return docs.toRight()
    }

    private suspend fun continueDocs(docs: List<Doc>): Either<Failure, Boolean> {
        var result = true
        for (doc in docs) {
            // If the continue step fails, updateIsFinished and setUsualStatus are skipped for that
            // document.
            val finishedResult: Either<Failure, Boolean> = when (val continued = continueOneDoc(doc)) {
                is Either.Left -> Either.Left(continued.a)
                is Either.Right -> updateIsFinished(doc, continued.b)
            }
            // The status is still reset when updateIsFinished returned Right(false), meaning the
            // continue step reported false.
            val removeLocalExtraData: Either<Failure, Boolean> = when (finishedResult) {
                is Either.Left -> Either.Left(finishedResult.a)
                is Either.Right -> setUsualStatus(doc)
            }
            // Documents handled before this one keep their changes; there is no rollback.
            if (removeLocalExtraData is Either.Left) {
                return Either.Left(removeLocalExtraData.a)
            }
            if (removeLocalExtraData is Either.Right) {
                // Once any status change returns false, result stays false, but later documents
                // are still processed.
                if (result && !removeLocalExtraData.b) {
                    result = removeLocalExtraData.b
                }
            }
        }
        return result.toRight()
    }

    private suspend fun continueOneDoc(doc: Doc): Either<Failure, Boolean> {
        // The settings are read again for each document. BPO does no file check and passes false,
        // so only the setting and the task row count decide.
        return when (settingsManager.exchange().accounting.type) {
            AccountingExchangeType.ONLINE -> continueOnline(doc)
            AccountingExchangeType.LOCAL -> continueLocal(doc)
            AccountingExchangeType.BPO -> verifySettings(doc, false)
            AccountingExchangeType.FTP -> continueFtp(doc)
            AccountingExchangeType.YA_DISK -> continueYandexDisk(doc)
        }
    }

    /**
     * Only the first file whose name starts with rowID followed by "_DMDoc" is deleted. For
     * example, rowID 15 matches "15_DMDoc…". isFileExists is true only if that delete() succeeds,
     * and it stays false when listFiles() returns null.
     */
    private fun continueLocal(doc: Doc): Either<Failure, Boolean> {
        var isFileExists = false
        val outputFolder = localStorageRepository.outPath().toFile()
        outputFolder.listFiles()?.let { files ->
            isFileExists = files.firstOrNull { it.name.startsWith("${doc.rowID}_DMDoc") }?.delete() ?: false
        }
        return verifySettings(doc, isFileExists)
    }

    /**
     * The repository's Boolean answer is used as isFileExists.
     */
    private fun continueFtp(doc: Doc): Either<Failure, Boolean> {
        return when (val continued = ftpRepository.continueDoc(doc.rowID)) {
            is Either.Left -> Either.Left(continued.a)
            is Either.Right -> verifySettings(doc, continued.b)
        }
    }

    private fun continueYandexDisk(doc: Doc): Either<Failure, Boolean> {
        return when (val continued = yandexDiskRepository.continueDoc(doc.rowID)) {
            is Either.Left -> Either.Left(continued.a)
            is Either.Right -> verifySettings(doc, continued.b)
        }
    }

    private fun verifySettings(doc: Doc, isFileExists: Boolean): Either<Failure, Boolean> {
        val qtyTaskRows = when (val qtyTaskRowsEither = docDetailsRepository.getQtyTaskRowsEither(doc.outID)) {
            is Either.Left -> return qtyTaskRowsEither.a.toLeft()
            is Either.Right -> qtyTaskRowsEither.b.toInt()
        }
        // Continuing is refused only when all three conditions hold. For example, with the setting
        // off, no file and 0 task rows, the result is ContinueForbidden; with 3 task rows it is
        // true.
        if (!settingsManager.exchange().accounting.canUnloadOfflineDocManyTimes && !isFileExists && qtyTaskRows <= 0) {
            return Failure.FeatureFailure.Document.ContinueForbidden.toLeft()
        }
        return true.toRight()
    }

    /**
     * The server's answer, carried in either, is returned unchanged, so it alone decides the
     * result for this document.
     */
    private suspend fun continueOnline(doc: Doc): Either<Failure, Boolean> {
        val reopened = remoteExchangeProvider.service
            .reopenDoc(settingsManager.app().deviceId, settingsManager.session().userName, doc.outID)
        return when (reopened) {
            is Either.Left -> Either.Left(reopened.a)
            is Either.Right -> reopened.b.either
        }
    }

    /**
     * When the answer is false, nothing is written. When it is true, the in-memory Doc is changed
     * and saved, and true is returned whatever updateEither's value was.
     */
    private fun updateIsFinished(doc: Doc, isSuccess: Boolean): Either<Failure, Boolean> {
        if (isSuccess.not()) return false.toRight()

        doc.isFinished = false
        return when (val updated = docsRepository.updateEither(doc)) {
            is Either.Left -> Either.Left(updated.a)
            is Either.Right -> Either.Right(true)
        }
    }

    /**
     * The Boolean from this status change is what continueDocs folds into the overall result.
     */
    private suspend fun setUsualStatus(doc: Doc): Either<Failure, Boolean> {
        return changeLocalDocStatusUseCase.run(ChangeLocalDocStatusUseCase.Params(doc, DocState.DocStatus.USUAL))
    }
}
