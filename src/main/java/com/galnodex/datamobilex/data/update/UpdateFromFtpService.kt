/*
 * Finds and downloads APK updates from an FTP or FTPS server, and passes local install work to a
 * LocalUpdateService. remoteUpdateInfo connects, reads the installed version name and scans the
 * configured directories for an .apk whose name, reduced to underscore-separated numbers, compares
 * newer. It keeps that file in newestFTPUpdateFile and leaves the connection open. downloadUpdate
 * then saves that file into the local update directory, running the search itself if nothing is
 * stored, and disconnects.
 */
package com.galnodex.datamobilex.data.update

import android.content.Context
import android.util.Log
import com.galnodex.component.exchange.ExchangeItem
import com.galnodex.component.exchange.ftp.ExchangeFtpClient
import com.galnodex.component.exchange.ftp.FtpClient
import com.galnodex.component.exchange.ftp.FtpsClient
import java.io.File
import java.io.IOException

/**
 * Turns an installed version name such as "1.2.3" into "1_2_3", the form compareVersionName splits
 * on.
 */
fun String.formatAndroidVersionName() : String = this.replace('.', '_')

/**
 * Strips ASCII letters and dots but keeps digits, underscores and any other characters, so
 * "app_1_2_3.apk" becomes "_1_2_3" and then "1_2_3". A name with nothing left maps to "0_0_0_0".
 */
fun String.formatFtpVersionFilename() : String {
    val versionCode = this.replace(Regex("[A-Za-z.]"), "")
    return when {
        versionCode.isBlank() -> "0_0_0_0"
        else -> if (versionCode[0] == '_') versionCode.removePrefix("_") else versionCode
    }
}

class UpdateFromFtpService(
    private val context: Context,
    private val params: FTPParams,
    private val localUpdateService: LocalUpdateService
) : RemoteUpdateService() {

    private val CLASS_NAME: String = javaClass.name

    /**
     * Built once on first use, so later changes to params don't reach it; isUseFtps picks FTPS
     * over plain FTP, both with 30-second connect and load timeouts.
     */
    private val ftpClient: ExchangeFtpClient by lazy {
        if (params.isUseFtps) {
            FtpsClient(
                endPoint = params.ftpPath,
                port = params.ftpPort,
                login = params.login,
                password = params.password,
                connectTimeoutSec = 30,
                loadTimeoutSec = 30,
                useImplicitFtps = params.useImplicitFtps
            )
        } else {
            FtpClient(
                endPoint = params.ftpPath,
                port = params.ftpPort,
                login = params.login,
                password = params.password,
                connectTimeoutSec = 30,
                loadTimeoutSec = 30
            )
        }
    }

    private var isDownloading: Boolean = false

    /**
     * Set by remoteUpdateInfo and read by downloadUpdate; null means no update has been found yet,
     * or the last download failed.
     */
    private var newestFTPUpdateFile: ExchangeItem.File? = null

    override suspend fun remoteUpdateInfo(): AppRemoteUpdateInfo {
        return try {
            // Подключение к FTP серверу
            authorizeFTP()
            // Получение текущей версии программы.
            val currentVersionName =
                context.packageManager
                    .getPackageInfo(context.applicationContext.packageName, 0)
                    .versionName.orEmpty()
                    .formatAndroidVersionName()
            // Directories are searched in order, and the first one holding a match wins; forEach
            // is inline, so the return below leaves remoteUpdateInfo at once and keeps the
            // connection open for downloadUpdate.
            params.ftpDirectories.forEach { updateDirectoryPath ->
                // Получение списка файлов в папке на FTP сервере
                val ftpFilename = updateDirectoryPath.substringAfterLast("/")
                val files =
                    ftpClient.getFiles(
                        ExchangeItem.Folder(
                            path = updateDirectoryPath,
                            name = ftpFilename
                        )
                    ) { ftpItem ->
                        if (!(ftpItem is ExchangeItem.File && ftpItem.name.endsWith(".apk"))) {
                            return@getFiles false
                        }
                        val ftpFileVersionName = ftpItem.name.formatFtpVersionFilename()
                        // Сравнение текущей версии с версией файла
                        val compareResult =
                            compareVersionName(
                                currentVersionName,
                                ftpFileVersionName
                            )
                        compareResult == VersionsCompareResult.CURRENT_LOWER
                    }
                    // Фильтруем только файлы
                    .filterIsInstance<ExchangeItem.File>()
                // Берем первый подходящий файл в списке
                newestFTPUpdateFile = files.firstOrNull()
                // Если файл обновления не был получен, переходим к следующей папке
                if (newestFTPUpdateFile == null)
                    return@forEach
                // The reported version is the reduced file name, such as "1_2_1", not a version
                // read from inside the APK.
                val ftpUpdateFilename = (newestFTPUpdateFile?.name ?: "").formatFtpVersionFilename()
                return AppRemoteUpdateInfo(
                    available = true,
                    versionName = ftpUpdateFilename
                )
            }
            // В процессе обхода не было найдено доступных обновлений
            newestFTPUpdateFile = null
            disconnectFTP()
            return AppRemoteUpdateInfo.EMPTY
        } catch (e: Exception) {
            Log.e(CLASS_NAME, e.stackTraceToString())
            throw e
        }
    }

    /**
     * Does nothing when already connected; otherwise missing settings throw NotFilledFtpData
     * before any connection attempt.
     */
    private fun authorizeFTP() {
        if (!ftpClient.isConnected()) {
            if (!params.essentiallyFilled()) {
                throw NotFilledFtpData()
            }
            // connect() answers false when the server refuses the login
            if (!ftpClient.connect()) throw WrongCredentialsException()
        }
    }

    override suspend fun disconnectFTP() {
        if (ftpClient.isConnected()) {
            ftpClient.disconnect()
        }
    }

    override suspend fun downloadUpdate() {
        try {
            isDownloading = true
            // If the search still finds nothing, the let block is skipped and nothing is
            // downloaded.
            if (newestFTPUpdateFile == null) remoteUpdateInfo()
            newestFTPUpdateFile?.let {
                // Локальный файл для обновления
                val updateDirectory = localUpdateService.localUpdateDirectory
                val ftpUpdateFile = File(updateDirectory, it.name)
                // Stops a server-supplied name such as "../x.apk" from resolving outside the
                // update directory.
                if (!ftpUpdateFile.isInsideDirectory(updateDirectory)) {
                    throw IOException("Update file name points outside the update directory: ${it.name}")
                }
                // Скачиваем его в локальную папку
                ftpClient.downloadFile(source = it, destination = ftpUpdateFile)
                // Устанавливаем статус завершения загрузки
                isDownloading = false
                disconnectFTP()
            }
            isDownloading = false
        } catch (e: Exception) {
            // Clearing the stored file makes the next call search the server again.
            newestFTPUpdateFile = null
            isDownloading = false
            Log.e(CLASS_NAME, e.stackTraceToString())
            throw e
        }
    }

    override fun downloading(): Boolean = isDownloading

    /**
     * Canonical paths resolve ".." and links; the appended separator stops a sibling such as
     * "/data/upd2/a.apk" from passing for directory "/data/upd", and trimming first avoids a
     * doubled separator.
     */
    private fun File.isInsideDirectory(directory: File): Boolean {
        val basePath = directory.canonicalPath.trimEnd(File.separatorChar) + File.separator
        return canonicalPath.startsWith(basePath)
    }

    /**
     * Compares underscore-separated numbers part by part, stops at the first difference and
     * answers from currentVersionName's side: "1_3" against "1_2_5" gives CURRENT_HIGHER at the
     * second part. The loop walks the shorter list and parses its parts with toInt, which throws
     * NumberFormatException on a non-numeric part; a missing or unparsable part of the other list
     * counts as Int.MIN_VALUE.
     */
    fun compareVersionName(
        currentVersionName: String,
        comparingVersionName: String
    ): VersionsCompareResult {
        val currentVersionParts = currentVersionName.split('_')
        val comparingVersionParts = comparingVersionName.split('_')
        var versionsCompareResult = VersionsCompareResult.EQUAL
        if (comparingVersionParts.size > currentVersionParts.size) {
            for ((index, versionPart) in currentVersionParts.withIndex()) {
                val comparingVersionPart = comparingVersionParts.getOrNull(index)
                when (versionPart.toInt().compareTo(comparingVersionPart?.toIntOrNull() ?: Int.MIN_VALUE)) {
                    -1 -> {
                        versionsCompareResult = VersionsCompareResult.CURRENT_LOWER
                        break
                    }
                    0 -> {}
                    1 -> {
                        versionsCompareResult = VersionsCompareResult.CURRENT_HIGHER
                        break
                    }
                }
            }
        } else {
            for ((index, comparingVersionPart) in comparingVersionParts.withIndex()) {
                val currentVersionPart = currentVersionParts.getOrNull(index)
                when ((currentVersionPart?.toIntOrNull() ?: Int.MIN_VALUE).compareTo(comparingVersionPart.toInt())) {
                    -1 -> {
                        versionsCompareResult = VersionsCompareResult.CURRENT_LOWER
                        break
                    }
                    0 -> {}
                    1 -> {
                        versionsCompareResult = VersionsCompareResult.CURRENT_HIGHER
                        break
                    }
                }
            }
        }
        // Если искомая версия состоит из большего количества значений чем текущая версия
        if (comparingVersionParts.size > currentVersionParts.size &&
            versionsCompareResult == VersionsCompareResult.EQUAL
        ) {
            versionsCompareResult = VersionsCompareResult.CURRENT_LOWER
        }
        // Если текущая версия состоит из большего количества значений чем искомая версия
        if (comparingVersionParts.size < currentVersionParts.size &&
            versionsCompareResult == VersionsCompareResult.EQUAL
        ) {
            versionsCompareResult = VersionsCompareResult.CURRENT_HIGHER
        }
        return versionsCompareResult
    }


    /**
     * Local update work is passed straight to localUpdateService.
     */
    override fun localUpdateInfo(): AppLocalUpdateInfo = localUpdateService.localUpdateInfo()

    override fun localUpdateFiles(): List<String> = localUpdateService.localUpdateFiles()

    override fun installLocalUpdate(updateFileInfo: AppLocalUpdateInfo) = localUpdateService.installLocalUpdate(updateFileInfo)

    override fun clearLocalUpdates() = localUpdateService.clearLocalUpdates()
}
