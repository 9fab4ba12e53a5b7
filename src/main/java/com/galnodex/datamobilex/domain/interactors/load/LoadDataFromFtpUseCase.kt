/*
 * Downloads data files from the FTP server's incoming folder into local storage, then passes them
 * to LoadDataFromFilesUseCase for import. run calls load, which connects and turns connection and
 * socket exceptions into Failure values. proceedLoad then downloads the files, disconnects, and
 * runs the file import. loadAndSaveToLocal picks the matching files, and downloadFileWithAttempts
 * retries each one and checks its contents with checkFileData. Progress goes to the optional
 * listener in Params, and FtpLogUtils writes each stage to a log file.
 */
package com.galnodex.datamobilex.domain.interactors.load

import android.content.Context
import com.galnodex.component.exchange.ExchangeItem
import com.galnodex.component.exchange.ftp.ExchangeFtpClient
import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.common.extensions.hasDmFileExtension
import com.galnodex.datamobilex.common.extensions.hasExcelFileExtension
import com.galnodex.datamobilex.common.extensions.isCrptKey
import com.galnodex.datamobilex.common.extensions.isOfLoadDataType
import com.galnodex.datamobilex.common.extensions.startScanAsFile
import com.galnodex.datamobilex.common.helpers.FtpLogUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeFtpSettings
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield

/**
 * Returns LoadDataResult on success; every failure, from connecting through importing, comes back
 * as a Failure in Either.Left.
 */
class LoadDataFromFtpUseCase(
    private val context: Context,
    private val loadDataFromFilesUseCase: LoadDataFromFilesUseCase,
    private val settingsManager: SettingsManager,
    private val localStorageRepository: LocalStorageRepository,
    private val networkManager: NetworkManager,
    private val ftpRepository: FTPRepository
) : UseCase<LoadDataResult, LoadDataFromFtpUseCase.Params>() {

    /**
     * beforeRemote clears isUsersWasLoaded on the result, the listener is null-safe everywhere it
     * is called, and loadDataType filters both the FTP download and the later file import.
     */
    data class Params(
        val beforeRemote: Boolean,
        val listener: LoadDataListener?,
        val loadDataType: List<LoadDataType>
    )

    /**
     * Delegates to load, so callers receive the same Either that load produces.
     */
    override suspend fun run(params: LoadDataFromFtpUseCase.Params): Either<Failure, LoadDataResult> {
        return load(params)
    }

    /**
     * Settings are read fresh on each call, so a change to the FTP settings applies to the next
     * load.
     */
    private fun getSettings(): AccountingExchangeFtpSettings = settingsManager.exchange().accounting.ftp

    private suspend fun load(params: LoadDataFromFtpUseCase.Params): Either<Failure, LoadDataResult> {
        // A log entry is written before any network work, so a hang while connecting still leaves
        // a trace.
        FtpLogUtils.writeLogInFile(context, localStorageRepository, "Подключение к фтп")

        val ftpSettings = getSettings()
        try {
            val client = ftpRepository.getClientBySettings(ftpSettings)
            val connectResult = ftpRepository.connect(client, ftpSettings)
            // A false result from connect is reported as a connection error without checking the
            // network.
            if (!connectResult) return Failure.Exchange.ErrorConnectToFtp.toLeft()

            // If connect succeeded but the client reports itself disconnected, the network state
            // chooses the error: ErrorConnectToFtp if a network is available, otherwise
            // NetworkConnectionFailure.
            if (!client.isConnected()) {
                val isNetworkConnected = networkManager.isNetworkConnected()
                client.disconnect()
                return if (isNetworkConnected)
                    Failure.Exchange.ErrorConnectToFtp.toLeft()
                else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure().toLeft()
            }

            return proceedLoad(client, params).also { client.disconnect() }
        } catch (e: CancellationException) {
            // Cancellation is rethrown rather than mapped, so a cancelled coroutine stops instead
            // of returning a Failure.
            throw e
        } catch (e: FileNotFoundException) {
            // FileNotFoundException, SocketTimeoutException and ConnectException are subclasses of
            // IOException or SocketException, so they must be caught before the broader types
            // below.
            return Failure.Exchange.FileNotFound(e).toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: ConnectException) {
            return Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: SocketException) {
            return Failure.Exchange.ErrorConnectToFtp.toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any other exception is wrapped in Failure.Exchange.Ftp with its cause.
            return Failure.Exchange.Ftp(e).toLeft()
        }
    }

    private suspend fun proceedLoad(
        client: ExchangeFtpClient,
        params: LoadDataFromFtpUseCase.Params
    ): Either<Failure, LoadDataResult> {
        FtpLogUtils.writeLogInFile(context, localStorageRepository, "Начало скачивания файлов ФТП")

        try {
            val loadResult = loadAndSaveToLocal(client, params)
            // A Left from listing the folder ends the load before the import step runs.
            if (loadResult is Either.Left) return loadResult.a.toLeft()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // A download that still throws after its retries arrives here and becomes
            // LoadDataFromFtp.
            return Failure.Exchange.LoadDataFromFtp(e).toLeft()
        } finally {
            // The client is disconnected in finally, so the connection is closed on success, Left,
            // or exception before the local import starts.
            client.disconnect()
        }

        FtpLogUtils.writeLogInFile(context, localStorageRepository, "Начало записи файлов")
        // The import reads whatever is in local storage, using the same listener and loadDataType.
        val fileResult = LoadDataFromFilesUseCase.Params(params.listener, params.loadDataType)
            .let { loadDataFromFilesUseCase.run(it) }

        return when (fileResult) {
            is Either.Left -> fileResult.a.toLeft()
            is Either.Right -> {
                val result = fileResult.b
                // When beforeRemote is true, isUsersWasLoaded is forced to false on the import
                // result.
                if (params.beforeRemote) result.apply { isUsersWasLoaded = false }
                result.toRight()
            }
        }
    }

    private suspend fun loadAndSaveToLocal(
        client: ExchangeFtpClient,
        params: LoadDataFromFtpUseCase.Params
    ): Either<Failure, None> {
        val files = when (val filesResult = ftpRepository.getFilesInInFolder(client)) {
            is Either.Left -> return filesResult.a.toLeft()
            is Either.Right -> filesResult.b
        }
        // An empty folder, or one holding only .apk files, counts as success and nothing is
        // written locally.
        if (files.isEmpty() || files.all { it.name.endsWith(".apk") }) return None.toRight()

        // mkdir creates only the last directory of the path, so its parent must already exist.
        localStorageRepository.inPath()
            .let { File(it) }
            .also { if (!it.exists()) it.mkdir() }
            .also { dirInStorage ->
                files
                    .filter { file ->
                        file.isOfLoadDataType(params.loadDataType) && (file.hasDmFileExtension() || file.hasExcelFileExtension())
                    }
                    .forEach { ftpFile ->
                        yield()
                        // Each file gets a Downloading event before its first attempt, and yield
                        // lets cancellation stop the loop between files.
                        params.listener?.onStatusChanged(
                            LoadDataListener.Event.Files.Downloading(ftpFile.name)
                        )
                        // A file can be downloaded up to four times: one first attempt plus three
                        // retries.
                        downloadFileWithAttempts(client, params, 3, ftpFile, dirInStorage)
                    }
            }

        return None.toRight()
    }

    private suspend fun downloadFileWithAttempts(
        client: ExchangeFtpClient,
        params: LoadDataFromFtpUseCase.Params,
        attemptCount: Int,
        ftpFile: ExchangeItem.File,
        directoryToSave: File
    ) {
        // currentAttempt counts retries already used; a retry is allowed while it is below
        // attemptCount, so with 3 the attempts run for the values 0, 1, 2 and 3.
        var currentAttempt = 0
        while (true) {
            yield()
            try {
                val fileOnDisk = File(directoryToSave, ftpFile.name)
                // Any earlier local copy is removed so the download does not mix with old
                // contents.
                if (fileOnDisk.exists()) fileOnDisk.delete()

                FtpLogUtils.writeLogInFile(
                    context, localStorageRepository, "Скачивание файла ${ftpFile.name}"
                )
                val downloadStatus = client.downloadFile(ftpFile, fileOnDisk)

                if (downloadStatus) {
                    FtpLogUtils.writeLogInFile(
                        context, localStorageRepository, "Окончание скачивания файла ${ftpFile.name}"
                    )
                    when {
                        // Excel files skip the content check, and isCrptKey is evaluated only when
                        // checkFileData fails; a passing file is scanned and then deleted from the
                        // server.
                        ftpFile.hasExcelFileExtension() ||
                                checkFileData(params, fileOnDisk) ||
                                ftpFile.isCrptKey() -> {
                            fileOnDisk.startScanAsFile(this@LoadDataFromFtpUseCase.context)
                            client.delete(ftpFile)
                        }
                        else -> {
                            params.listener?.onStatusChanged(
                                LoadDataListener.Event.Files.FileContentError(ftpFile.name)
                            )
                            fileOnDisk.delete()
                            // A failed content check retries after one second. The SecondDownload
                            // event here carries the count before it is incremented, so it shows
                            // 0, 1, 2.
                            if (currentAttempt < attemptCount) {
                                params.listener?.onStatusChanged(
                                    LoadDataListener.Event.Files.SecondDownload(
                                        ftpFile.name, currentAttempt, attemptCount
                                    )
                                )
                                delay(1000)
                                currentAttempt++
                                continue
                            } else {
                                params.listener?.onStatusChanged(
                                    LoadDataListener.Event.Files.FileSaveError(ftpFile.name)
                                )
                                // After the last content failure, the file is deleted from the
                                // server and the local copy is already gone, so it is not offered
                                // again.
                                client.delete(ftpFile)
                            }
                        }
                    }
                } else if (currentAttempt < attemptCount) {
                    // A false download result retries at once, with no delay, reporting the
                    // incremented count 1, 2, 3.
                    currentAttempt++
                    params.listener?.onStatusChanged(
                        LoadDataListener.Event.Files.FileSaveError(ftpFile.name)
                    )
                    params.listener?.onStatusChanged(
                        LoadDataListener.Event.Files.SecondDownload(
                            ftpFile.name, currentAttempt, attemptCount
                        )
                    )
                    continue
                } else {
                    params.listener?.onStatusChanged(
                        LoadDataListener.Event.Files.FileSaveError(ftpFile.name)
                    )
                    // Once retries are used up, the file is removed both remotely and locally.
                    client.delete(ftpFile)
                    fileOnDisk.delete()
                }
                // Every path that does not continue ends the loop here, so each file leaves this
                // method either handled or rethrown.
                break
            } catch (e: Throwable) {
                e.printStackTrace()
                // An exception from downloading, deleting or delay is retried after one second; on
                // the last attempt it is logged and rethrown to proceedLoad.
                if (currentAttempt < attemptCount) {
                    currentAttempt++
                    params.listener?.onStatusChanged(
                        LoadDataListener.Event.Files.FileSaveError(ftpFile.name)
                    )
                    params.listener?.onStatusChanged(
                        LoadDataListener.Event.Files.SecondDownload(
                            ftpFile.name, currentAttempt, attemptCount
                        )
                    )
                    delay(1000)
                } else {
                    FtpLogUtils.writeErrorLogInFile(context, localStorageRepository, e)
                    throw e
                }
            }
        }
    }

    // The first line of the file holds the number of lines that follow it
    private fun checkFileData(
        params: LoadDataFromFtpUseCase.Params,
        fileOnDisk: File
    ): Boolean {
        // Returns false instead of throwing, which sends the caller into its retry branch.
        return try {
            params.listener?.onStatusChanged(
                LoadDataListener.Event.Files.CheckFileContent(fileOnDisk.name)
            )
            BufferedReader(InputStreamReader(FileInputStream(fileOnDisk))).use { buff ->
            val firstLine = buff.readLine().orEmpty()
            val docCountExpected =
                (if (firstLine.contains("\uFEFF")) firstLine.substring(1) else firstLine)
                    .toIntOrNull()

            val docCountActual = buff.readLines().count()
            // For example, a first line of "2" followed by two lines passes, while one line or
            // three lines fails; blank lines count too.
            docCountExpected != null && (docCountActual == docCountExpected)
            }
        } catch (e: IOException) {
            // A read error sends CheckFileContentError and counts as a failed check.
            params.listener?.onStatusChanged(
                LoadDataListener.Event.Files.CheckFileContentError(fileOnDisk.name)
            )
            e.printStackTrace()
            false
        }
    }
}
