/*
 * Pulls exchange files from a Yandex Disk account into local storage, then hands them to
 * LoadDataFromFilesUseCase for import. The steps in load run in a fixed order: build a client from
 * the accounting settings, check the network, test the connection, create the default remote
 * folders, download the inbound files, then import them. Each downloaded file is deleted from the
 * disk and checked against its line-count header. A file that fails the check is also removed
 * locally, so it is gone from both places. Cancellation is passed through unchanged; any other
 * exception becomes a Failure.
 */
package com.galnodex.datamobilex.domain.interactors.load

import android.content.Context

import com.galnodex.component.exchange.ExchangeItem
import com.galnodex.component.exchange.yadisk.ExchangeYandexDiskClient
import com.galnodex.component.exchange.yadisk.YandexDiskClient
import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.common.extensions.hasDmFileExtension
import com.galnodex.datamobilex.common.extensions.hasExcelFileExtension
import com.galnodex.datamobilex.common.extensions.isCrptKey
import com.galnodex.datamobilex.common.extensions.isOfLoadDataType
import com.galnodex.datamobilex.common.extensions.startScanAsFile
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeYaDiskSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeYaDiskSettings
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import com.yandex.disk.rest.exceptions.ServerIOException

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.yield

class LoadDataFromYandexDiskUseCase(
    private val context: Context,
    private val settingsManager: SettingsManager,
    private val localStorageRepository: LocalStorageRepository,
    private val loadDataFromFilesUseCase: LoadDataFromFilesUseCase,
    private val networkManager: NetworkManager,
    private val yandexDiskRepository: YandexDiskRepository,
) : UseCase<LoadDataResult, LoadDataFromYandexDiskUseCase.Params>() {

    /**
     * A getter, so each access reads the current settings again rather than a snapshot taken at
     * construction.
     */
    private val settings: AccountingExchangeYaDiskSettings get() = settingsManager.exchange().accounting.yaDisk

    /**
     * Returns Right with the import result, or Left with a Failure.
     */
    override suspend fun run(params: Params): Either<Failure, LoadDataResult> {
        return load(params)
    }

    private suspend fun load(params: Params): Either<Failure, LoadDataResult> {
        try {
            // The client is built before the network check; it only wraps credentials at this
            // point.
            val yandexDiskClient = getClient()
            if (!networkManager.isNetworkConnected()) {
                return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure().toLeft()
            }

            val isConnected = tryConnect(yandexDiskClient)
            if (!isConnected) {
                return Failure.Exchange.LoadDataFromYandexDiskUnreachable().toLeft()
            }

            createDefaultFolders(yandexDiskClient, settings)
            loadFromYaDiskDir(yandexDiskClient, params)
            return loadDataFromFilesUseCase.run(
                LoadDataFromFilesUseCase.Params(
                    params.listener,
                    params.loadDataType
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(Failure.Exchange.LoadDataFromYandexDiskStorage(e))
        }
    }

    private suspend fun loadFromYaDiskDir(yandexDiskClient: YandexDiskClient, params: Params) {
        val dirPath = yandexDiskRepository.pathToInDir(settings)
        // Lists only file entries of the inbound folder on the disk; subfolders are dropped by the
        // predicate.
        val remoteFiles = yandexDiskClient.getFiles(
            ExchangeItem.Folder(dirPath, "in"),
            { it is ExchangeItem.File }
        )
        // all() is true for an empty list, so an empty folder also skips downloading. A folder
        // holding only .apk files is left untouched. A mix such as one .apk and one data file goes
        // on, and the filter later drops the .apk.
        val isOnlyInstaller = remoteFiles.all { it.name.endsWith(".apk") }
        if (!isOnlyInstaller) {
            downloadFilesFromYaDisk(
                remoteFiles,
                yandexDiskClient,
                params.listener,
                params.loadDataType
            )
        }
    }

    private suspend fun downloadFilesFromYaDisk(
        filenames: List<ExchangeItem>,
        yandexDiskClient: YandexDiskClient,
        listener: LoadDataListener?,
        loadDataType: List<LoadDataType>
    ) {
        // mkdir creates only the last path segment, so the parent of the in directory has to exist
        // already.
        val inDir = File(localStorageRepository.inPath())
        if (!inDir.exists()) {
            inDir.mkdir()
        }
        // Keeps only files with a DM or Excel extension whose type is among the requested load
        // types.
        val filteredFiles = mutableListOf<ExchangeItem.File>()
        filenames.forEach { exchangeItem ->
            (exchangeItem as? ExchangeItem.File)?.let { file ->
                if ((file.hasDmFileExtension() || file.hasExcelFileExtension()) && file.isOfLoadDataType(loadDataType)) file else null
            }?.let(filteredFiles::add)
        }

        filteredFiles.forEach { exchangeItemFile ->
            yield()
            try {
                File(inDir, exchangeItemFile.name).let { targetFile ->
                    if (targetFile.exists()) {
                        // Removes any stale local copy, so the exists() check after downloading
                        // reflects this download only.
                        targetFile.delete()
                    }
                    listener?.onStatusChanged(LoadDataListener.Event.Files.Downloading(exchangeItemFile.name))
                    yandexDiskClient.downloadFile(exchangeItemFile, targetFile)
                    if (targetFile.exists()) {
                        // The remote file is deleted as soon as a local copy exists, before the
                        // content check, so a rejected file is not fetched again.
                        yandexDiskClient.delete(exchangeItemFile)

                        // Excel files skip the check. For other files checkFileData runs first, so
                        // a CRPT key still triggers a check and its status events. A key is kept
                        // even when the check fails.
                        if (!exchangeItemFile.hasExcelFileExtension() && !checkFileData(exchangeItemFile.name, listener) && !exchangeItemFile.isCrptKey()) {
                            listener?.onStatusChanged(LoadDataListener.Event.Files.FileContentError(exchangeItemFile.name))
                            targetFile.delete()
                        } else {
                            // Accepted files are passed to startScanAsFile.
                            targetFile.startScanAsFile(context)
                        }

                    } else {
                        listener?.onStatusChanged(LoadDataListener.Event.Files.FileSaveError(exchangeItemFile.name))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Rethrowing stops the remaining files; load then wraps the error as a storage
                // Failure.
                throw e
            }
        }
    }

    /**
     * The first line must hold the number of lines after it; e.g. "3" followed by three lines
     * passes, two or four fail. A non-numeric header always fails. An empty file fails as well.
     */
    private fun checkFileData(
        fileName: String,
        listener: LoadDataListener?
    ): Boolean {
        var result = false
        try {
            listener?.onStatusChanged(LoadDataListener.Event.Files.CheckFileContent(fileName))
            // The file is opened from the same local in directory that downloadFilesFromYaDisk
            // wrote to.
            val `is` = FileInputStream(localStorageRepository.inPath() + "/" + fileName)
            val br = BufferedReader(InputStreamReader(`is`))
            br.use {
                val firstLine = br.readLine()
                var firstLineModified = firstLine.orEmpty()
                if (firstLineModified.contains("\uFEFF")) {
                    firstLineModified = firstLineModified.substring(1)
                }
                val headerCount = firstLineModified.toIntOrNull()
                var count = 0
                // Counts every line after the header, blank ones included. Header "2" followed by
                // lines "a" and "b" gives count 2, which matches.
                while ((br.readLine()) != null) count++
                if (headerCount != null) result = count == headerCount
            }
        } catch (e: IOException) {
            // Only IOException is caught, including a missing file; result then stays false.
            listener?.onStatusChanged(LoadDataListener.Event.Files.CheckFileContentError(fileName))
            e.printStackTrace()
        }
        return result
    }

    private fun getClient(): YandexDiskClient {
        // A missing token becomes an empty string, so the client is still built and a bad token
        // shows up later when connecting.
        return YandexDiskClient(
            settings.login,
            settings.token.orEmpty()
        )
    }

    /**
     * Any Throwable, errors included, counts as unreachable; load maps false to
     * LoadDataFromYandexDiskUnreachable.
     */
    private fun tryConnect(yandexDiskClient: ExchangeYandexDiskClient): Boolean {
        return try {
            yandexDiskClient.connect()
            true
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            false
        }
    }

    @Throws(ServerIOException::class, IOException::class)
    private fun createDefaultFolders(
        yandexDiskClient: ExchangeYandexDiskClient,
        settings: ExchangeYaDiskSettings
    ) {
        // Creates each default folder from the repository. Errors are not caught here and reach
        // the catch in load.
        yandexDiskRepository.defaultDirs(settings).forEach { dir ->
            yandexDiskClient.createFolder(dir)
        }
    }

    /**
     * listener may be null, in which case no status events are sent; loadDataType selects which
     * files are downloaded.
     */
    class Params(
        val listener: LoadDataListener?,
        val loadDataType: List<LoadDataType>
    )
}
