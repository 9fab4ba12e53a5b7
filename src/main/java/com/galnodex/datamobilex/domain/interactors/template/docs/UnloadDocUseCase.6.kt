package com.galnodex.datamobilex.domain.interactors.template.docs

import android.content.Context
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.common.extensions.createDirIfNotExist
import com.galnodex.datamobilex.common.extensions.startScanAsFile
import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.bpo.BpoUnloadArtsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.domain.entities.FrontolDocData
import com.galnodex.datamobilex.domain.interactors.doc.DocUnloadBpoUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocUnloadRemoteUseCase
import java.io.File
import java.io.FileWriter
import java.nio.charset.Charset

class UnloadDocUseCase(
    private val context: Context,
    private val settingsManager: SettingsManager,
    private val docUnloadBpoUseCase: DocUnloadBpoUseCase,
    private val docsRepository: DocsRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val localStorageRepository: LocalStorageRepository,
    private val ftpRepository: FTPRepository,
    private val yandexDiskRepository: YandexDiskRepository,
    private val docUnloadRemoteUseCase: DocUnloadRemoteUseCase
) : UseCase<Boolean, UnloadDocUseCase.Params>() {

    private suspend fun unloadWithBpo(params: Params): Either<Failure, Boolean> {
        val unloadBpoParams = DocUnloadBpoUseCase.Params(
            params.doc.outID,
            object : BpoUnloadArtsRepository.EventListener {
                override fun onProgress(progress: Int) {
                    params.progressListener?.invoke(progress)
                }
            }
        )
        // The doc is marked unloaded and unpinned only after the BPO unload succeeds.
        val updateResult = when (val unloadResult = docUnloadBpoUseCase.run(unloadBpoParams)) {
            is Either.Left -> Either.Left(unloadResult.a)
            is Either.Right -> updateIsUnloadedAndUnpinned(params.doc)
        }
        // The update's own value is dropped, and success is reported as true.
        return when (updateResult) {
            is Either.Left -> Either.Left(updateResult.a)
            is Either.Right -> Either.Right(true)
        }
    }

    /**
     * Fetches the doc data and builds the file text, then delivers it by the configured exchange
     * type. The first failure is returned unchanged.
     */
    private fun unloadToFrontol(doc: Doc): Either<Failure, Boolean> {
        val docFrontolFileData = when (val docFrontolData = docsRepository.getFrontolDocDataEither(doc.outID)) {
            is Either.Left -> Either.Left(docFrontolData.a)
            is Either.Right -> {
                val docData = docFrontolData.b
                when (val fileData = getFrontolFileData(doc, docData)) {
                    is Either.Left -> Either.Left(fileData.a)
                    is Either.Right -> Either.Right(docData to fileData.b)
                }
            }
        }

        return when (docFrontolFileData) {
            is Either.Left -> Either.Left(docFrontolFileData.a)
            is Either.Right -> {
                val (docData, frontolFileData) = docFrontolFileData.b
                // With prefix "P" and row id 42 the name is "orderP42.opn".
                val frontolFileName =
                    "order" + "${settingsManager.docs().frontolPrefixOpn}${docData.docRowId}.opn"

                when (settingsManager.exchange().systemData.type) {
                    SystemDataExchangeType.LOCAL -> {
                        val frontolPath = File(localStorageRepository.frontolPath())
                        frontolPath.createDirIfNotExist()
                        val opnFile = File(frontolPath, frontolFileName)
                        // If the file already exists this does nothing, and the writer below
                        // truncates it, so a local unload replaces earlier content.
                        opnFile.createNewFile()
                        val writeCharset =
                            Charset.forName(settingsManager.exchange().systemData.encodingUnload.code)
                        opnFile.bufferedWriter(writeCharset).use { out ->
                            out.write(frontolFileData)
                        }
                        opnFile.startScanAsFile(context)
                        true.toRight()
                    }

                    SystemDataExchangeType.FTP ->
                        ftpRepository.unloadDocToFrontol(frontolFileName, frontolFileData)

                    SystemDataExchangeType.YA_DISK -> {
                        val frontolPath = File(localStorageRepository.exchangePath(), "Frontol")
                        frontolPath.createDirIfNotExist()
                        val opnFile = File(frontolPath, frontolFileName)

                        // The file is opened in append mode
                        FileWriter(opnFile, true).use { writer ->
                            writer.write(frontolFileData)
                        }

                        yandexDiskRepository.unloadDocToFrontol(opnFile)
                    }
                }
            }
        }
    }

    /**
     * Builds the Frontol text: one header row, then one row per selection log. The first failing
     * lookup is returned.
     */
    private fun getFrontolFileData(doc: Doc, frontolDocData: FrontolDocData): Either<Failure, String> {
        val docSumAndLogs = when (val sumEither =
            docDetailsRepository.getTotalSumOfPositionsByDocEither(OperationType.SELECT, doc.outID)) {
            is Either.Left -> Either.Left(sumEither.a)
            is Either.Right -> {
                val docSumOfPositions = sumEither.b
                when (val logsEither = docDetailsRepository.getSelectLogsByDocIdForUnloadEither(doc.outID)) {
                    is Either.Left -> Either.Left(logsEither.a)
                    is Either.Right -> Either.Right(docSumOfPositions to logsEither.b)
                }
            }
        }

        return when (docSumAndLogs) {
            is Either.Left -> Either.Left(docSumAndLogs.a)
            is Either.Right -> {
                val (docSelectionsSum, selectLogs) = docSumAndLogs.b
                val result = buildString {
                    // The BOM is added as a character, so the bytes it becomes depend on the
                    // charset used when the text is written.
                    if (settingsManager.exchange().accounting.isUseEncodingBom)
                        append('\ufeff')

                    // The header row is prefix plus doc number, the constant 1, date, time,
                    // selection sum and barcode, then four empty fields. With prefix "P" and doc
                    // number 15 it starts "P15;1;".
                    append("${settingsManager.docs().frontolPrefixOpn}${frontolDocData.docNumber};")
                    append("1;")
                    // A null timestamp leaves the date and time fields empty, so the field count
                    // stays the same.
                    append("${frontolDocData.dateTimestamp?.toMaskString("dd.MM.yyyy") ?: ""};")
                    append("${frontolDocData.dateTimestamp?.toMaskString("HH:mm:ss") ?: ""};")
                    append("${docSelectionsSum};")
                    append("${frontolDocData.barcode};")
                    append(";;;;")

                    for (log in selectLogs) {
                        // Each selection log is a type 3 row on its own line. No newline follows
                        // the last row.
                        append("\n3;")

                        append(
                            "${
                                log.barcode.replace("([\n|\r|\t])".toRegex(), " ")
                            };"
                        )

                        // Two empty fields sit between the barcode and the quantity.
                        append(";;")
                        append("${log.qty};")
                    }
                }
                Either.Right(result)
            }
        }
    }

    /**
     * Chooses online or offline unload from the accounting type and offline mode.
     */
    private suspend fun unloadSimple(doc: Doc, params: Params): Either<Failure, Boolean> {
        val isOnlineAccounting =
            settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        // Offline mode only applies when no doc info was passed
        val isOfflineUnload = params.docInfo == null && settingsManager.app().isOfflineMode
        // The online path is taken only when accounting is online and this is not an offline
        // unload.
        if (isOnlineAccounting && !isOfflineUnload) {
            return unloadOnline(doc, params)
        }
        return unloadOffline(doc, params)
    }

    private suspend fun unloadOnline(doc: Doc, params: Params): Either<Failure, Boolean> {
        // The listener is assigned on each call and replaces whatever was set before.
        docUnloadRemoteUseCase.progressListener = { progress ->
            params.progressListener?.invoke(progress)
        }
        val unloadRemoteParams = DocUnloadRemoteUseCase.Params(
            doc.outID,
            settingsManager.docs().useDocDetailsUnloadPagination,
            doc.template.additionalFormsSettings.isUseAdditionalForms
        )
        return when (val unloadResult = docUnloadRemoteUseCase.run(unloadRemoteParams)) {
            is Either.Left -> Either.Left(unloadResult.a)
            is Either.Right -> {
                val newOutId = unloadResult.b
                // An empty out id means nothing was unloaded
                if (newOutId.isNotEmpty()) {
                    // Each step runs only if the previous one succeeded. A failure is returned as
                    // it is, and earlier steps are not undone.
                    val outIdResult = updateDocOutId(doc, newOutId)
                    val deleteResult = when (outIdResult) {
                        is Either.Left -> Either.Left(outIdResult.a)
                        is Either.Right -> deleteAllDeletedRows(doc)
                    }
                    val logsResult = when (deleteResult) {
                        is Either.Left -> Either.Left(deleteResult.a)
                        is Either.Right -> setAllLogsIsSent(doc)
                    }
                    val offlineResult = when (logsResult) {
                        is Either.Left -> Either.Left(logsResult.a)
                        is Either.Right -> disableOfflineMode(doc)
                    }
                    when (offlineResult) {
                        is Either.Left -> Either.Left(offlineResult.a)
                        is Either.Right -> Either.Right(true)
                    }
                } else {
                    // Nothing was unloaded, so local rows, logs and offline state are left
                    // untouched.
                    false.toRight()
                }
            }
        }
    }

    private fun updateDocOutId(doc: Doc, newOutId: String): Either<Failure, UseCase.None> {
        // The SELECT and INSERT logs are re-keyed first, while the old out id still matches. The
        // doc row is changed last.
        val selectUpdated =
            docDetailsRepository.updateDocOutIdInLogEither(OperationType.SELECT, doc.outID, newOutId)
        val insertUpdated = when (selectUpdated) {
            is Either.Left -> Either.Left(selectUpdated.a)
            is Either.Right ->
                docDetailsRepository.updateDocOutIdInLogEither(OperationType.INSERT, doc.outID, newOutId)
        }
        val docUpdated = when (insertUpdated) {
            is Either.Left -> Either.Left(insertUpdated.a)
            is Either.Right -> docsRepository.updateOutIdEither(doc.outID, newOutId)
        }
        return when (docUpdated) {
            is Either.Left -> Either.Left(docUpdated.a)
            is Either.Right -> {
                // The in-memory doc takes the new id only after every stored update succeeded. The
                // steps that follow in unloadOnline then use the new id.
                doc.outID = newOutId
                Either.Right(UseCase.None)
            }
        }
    }
}
