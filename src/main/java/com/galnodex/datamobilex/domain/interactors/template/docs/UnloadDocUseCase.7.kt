package com.galnodex.datamobilex.domain.interactors.template.docs

import android.content.Context
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.createDirIfNotExist
import com.galnodex.datamobilex.common.extensions.getCurrentTimeAndDate
import com.galnodex.datamobilex.common.extensions.startScanAsFile
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.domain.interactors.db.ExportDbUseCase
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.Charset
import java.util.Date

class UnloadDocUseCase(private val context: Context, private val settingsManager: SettingsManager, private val docsRepository: DocsRepository, private val docDetailsRepository: DocDetailsRepository, private val localStorageRepository: LocalStorageRepository, private val ftpRepository: FTPRepository, private val yandexDiskRepository: YandexDiskRepository, private val exportDbUseCase: ExportDbUseCase, private val setDocPinnedUseCase: SetDocPinnedUseCase, private val getOfflineFileDataUseCase: GetOfflineFileDataUseCase, private val networkManager: NetworkManager) : UseCase() {

    /**
     * Удаляем все логи которые удаляются
     */
    private fun deleteAllDeletedRows(doc: Doc): Either<Failure, None> {
        // SELECT logs go first and INSERT logs only if that succeeds; a failure on INSERT leaves
        // the SELECT removal already done.
        return when (val deleteResult = docDetailsRepository.removeAllDeletedLogsEither(
            doc.outID, OperationType.SELECT)) {
            is Either.Left -> Either.Left(deleteResult.a)
            is Either.Right -> {
                deleteResult.b
                when (val deleteInsertResult = docDetailsRepository.removeAllDeletedLogsEither(
                    doc.outID,
                    OperationType.INSERT
                )) {
                    is Either.Left -> Either.Left(deleteInsertResult.a)
                    is Either.Right -> {
                        deleteInsertResult.b
                        Either.Right(None)
                    }
                }
            }
        }
    }

    /**
     * Установить всем логам флаг isSent
     */
    private fun setAllLogsIsSent(doc: Doc): Either<Failure, None> {
        // Same order as deleteAllDeletedRows: SELECT first, then INSERT only on success.
        return when (val deleteResult = docDetailsRepository.updateAllLogsIsSentEither(
            doc.outID, OperationType.SELECT)) {
            is Either.Left -> Either.Left(deleteResult.a)
            is Either.Right -> {
                deleteResult.b
                when (val deleteInsertResult = docDetailsRepository.updateAllLogsIsSentEither(
                    doc.outID,
                    OperationType.INSERT
                )) {
                    is Either.Left -> Either.Left(deleteInsertResult.a)
                    is Either.Right -> {
                        deleteInsertResult.b
                        Either.Right(None)
                    }
                }
            }
        }
    }

    /**
     * Выключаем отложенную выгрузку
     */
    private fun disableOfflineMode(doc: Doc): Either<Failure, None> {
        // The in-memory flag is cleared before the database call, so it stays false even if that
        // call fails.
        doc.offlineMode = false
        return when (val result = docsRepository.disableOfflineModeEither(doc.outID)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                result.b
                Either.Right(None)
            }
        }
    }

    /**
     * Writes the document content by the configured exchange type; true means it was handed over.
     */
    private suspend fun unloadOffline(doc: Doc, params: Params): Either<Failure, Boolean> {
        // Выгрузка одного документа
        params.unloadingState.invoke(UnloadingState.SimpleUnloading)

        return when (val getOfflineFileDataResult = getOfflineFileDataUseCase.run(
            GetOfflineFileDataUseCase.Params(doc)
        )) {
            is Either.Left -> Either.Left(getOfflineFileDataResult.a)
            is Either.Right -> {
                val (docWithForms, docContent) = getOfflineFileDataResult.b
                val uploadFileName =
                    "${docWithForms.rowId}_DMDoc_${getCurrentTimeAndDate("ddMMyyyy_HHmmss")}.dmU"

                when (settingsManager.exchange().accounting.type) {
                    AccountingExchangeType.LOCAL -> {
                        val uploadFile = File(localStorageRepository.outPath(), uploadFileName)
                        uploadFile.createNewFile()
                        // Charset.forName throws if the configured encoding name is unknown or
                        // unsupported.
                        uploadFile.bufferedWriter(charset = Charset.forName(settingsManager.exchange().accounting.encodingUnload.code))
                            .use { out -> out.write(docContent) }
                        // Runs after use has closed the writer, so the file is complete.
                        startScanAsFile(uploadFile, context)
                        true.toRight()
                    }
                    AccountingExchangeType.FTP -> {
                        ftpRepository.unloadDoc(uploadFileName, docContent)
                    }
                    AccountingExchangeType.YA_DISK -> {
                        val exportFolder = File(localStorageRepository.exchangePath(), "out")
                        // The folder must exist before FileOutputStream can create the file.
                        createDirIfNotExist(exportFolder)
                        val uploadFile = File(exportFolder, uploadFileName)
                        // The stream opens in append mode, so if a file with this name already
                        // exists, the content is added to its end rather than replacing it. The
                        // name only changes once per second for the same rowId.
                        FileOutputStream(uploadFile, true).use { out ->
                            out.write(docContent.toByteArray(charset = Charset.forName(settingsManager.exchange().accounting.encodingUnload.code)))
                        }
                        when (val result = yandexDiskRepository.unloadDoc(uploadFile)) {
                            is Either.Left -> Either.Left(result.a)
                            is Either.Right -> if (result.b) {
                                true.toRight()
                            } else {
                                // The upload returned false without an error, so connectivity
                                // decides which failure to report.
                                if (networkManager.isNetworkConnected()) {
                                    (Failure.Exchange.ErrorConnectToYandexDisk as Failure).toLeft()
                                } else {
                                    (Failure.MainFailure.RemoteFailure.NetworkConnectionFailure() as Failure).toLeft()
                                }
                            }
                        }
                    }
                    // ONLINE and BPO write nothing here but still report success.
                    AccountingExchangeType.ONLINE -> true.toRight()
                    AccountingExchangeType.BPO -> true.toRight() // пока нечего не делаем тут.
                }
            }
        }
    }

    /**
     * Ставим отметку об успешной выгрузке. Убираем отметку из избранного.
     */
    private suspend fun updateIsUnloadedAndUnpinned(doc: Doc): Either<Failure, None> {
        // The doc is marked finished and stamped in memory before saving, so these values stay set
        // even if the update below fails.
        doc.finished = true
        doc.unloadedAt = Date()

        when (val updateResult =
            docsRepository.updateIsUnloaded(doc.outID, true, doc.unloadedAt.time / 1000)) {
            is Either.Left -> return Either.Left(updateResult.a)
            is Either.Right -> updateResult.b
        }

        // Unpinning runs only after isUnloaded was saved; if unpinning fails, the doc remains
        // unloaded but pinned.
        return when (val setDocPinnedResult =
            setDocPinnedUseCase.run(SetDocPinnedUseCase.Params(doc.outID, false))) {
            is Either.Left -> Either.Left(setDocPinnedResult.a)
            is Either.Right -> {
                setDocPinnedResult.b
                Either.Right(None)
            }
        }
    }

    private suspend fun exportDb(): Either<Failure, None> {
        // Success is returned when auto export is off, so callers cannot tell a skipped export
        // from a done one.
        if (!settingsManager.db().autoExportDbUse) return None.toRight()
        return when (val exportDBResult =
            exportDbUseCase.run(ExportDbUseCase.Params(true))) {
            is Either.Left -> Either.Left(exportDBResult.a)
            is Either.Right -> {
                exportDBResult.b
                Either.Right(None)
            }
        }
    }
}
