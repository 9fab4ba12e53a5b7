/*
 * Looks in a Yandex Disk "appUpdate" folder for APK files whose version is newer than the
 * installed app, and downloads one of them into the local update directory. Local listing, install
 * and clear calls are passed straight to the given LocalUpdateService. remoteUpdateInfo caches the
 * first matching file in newestFTPUpdateFile, and downloadUpdate reads that cache. If nothing is
 * cached, downloadUpdate runs the lookup itself first, and a failed download clears the cache. The
 * flag behind downloading() is true only while downloadUpdate runs.
 */
package com.galnodex.datamobilex.data.update

import android.content.Context
import android.util.Log
import com.galnodex.component.exchange.ExchangeItem
import com.galnodex.component.exchange.yadisk.YandexDiskClient
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import java.io.File
import java.io.IOException

class UpdateFromYandexDiskService(
    private val context: Context,
    private val settingsManager: SettingsManager,
    private val localUpdateService: LocalUpdateService,
    private val yandexDiskRepository: YandexDiskRepository,
) : RemoteUpdateService() {

    private val CLASS_NAME = this.javaClass.name

    /**
     * Settings are read once, on first access. Later changes to the login or token do not reach
     * this instance, and a null token is sent as an empty string.
     */
    private val yaClient by lazy {
        val yaSetting = settingsManager.exchange().appUpdate.yaDisk
        YandexDiskClient(
            login = yaSetting.login,
            token = yaSetting.token.orEmpty()
        )
    }

    private var isDownloading = false
    /**
     * Set by remoteUpdateInfo and read by downloadUpdate. If getFiles throws, the previous value
     * stays.
     */
    private var newestFTPUpdateFile: ExchangeItem.File? = null

    override suspend fun remoteUpdateInfo(): AppRemoteUpdateInfo {
        try {
            val currentVersionNumber =
                context.packageManager.getPackageInfo(
                    context.applicationContext.packageName,
                    0
                ).versionName.orEmpty().formatAndroidVersionName()

            // The predicate keeps only ".apk" files whose formatted name compares as newer than
            // the installed version. A non-numeric part can make compareVersionName throw here,
            // and that exception is logged and rethrown below.
            val remoteUpdateFiles = yaClient.getFiles(
                folder = ExchangeItem.Folder(
                    path = yandexDiskRepository.pathToUpdateDir(),
                    "appUpdate"
                ),
                predicate = { file ->
                    file is ExchangeItem.File &&
                            file.name.endsWith(".apk") &&
                            (compareVersionName(currentVersionNumber, file.name.formatFtpVersionFilename()) == VersionsCompareResult.CURRENT_LOWER)
                }
            )

            // Takes the first match in the order getFiles returns. The list is not sorted by
            // version, so with several newer APKs the chosen file depends on that order.
            newestFTPUpdateFile = remoteUpdateFiles.filterIsInstance<ExchangeItem.File>().firstOrNull()

            return if (newestFTPUpdateFile != null) {
                val file = newestFTPUpdateFile!!
                AppRemoteUpdateInfo(
                    available = true,
                    versionName = file.name.formatFtpVersionFilename(),
                )
            } else {
                AppRemoteUpdateInfo.EMPTY
            }

        } catch (e: Exception) {
            Log.e(CLASS_NAME, e.stackTraceToString())
            throw e
        }
    }

    /**
     * Nothing to close for this service.
     */
    override suspend fun disconnectFTP() {
    }


    override suspend fun downloadUpdate() {
        try {
            isDownloading = true
            // If nothing is cached, this runs the lookup first. If the lookup still finds nothing,
            // the method returns normally without downloading.
            if (newestFTPUpdateFile == null) remoteUpdateInfo()
            val fileToDownload: ExchangeItem.File? = newestFTPUpdateFile
            if (fileToDownload != null) {
                val newFile = File(localUpdateService.localUpdateDirectory, fileToDownload.name)
                // Comparing canonical paths rejects names such as "../x.apk" that would resolve
                // outside the update directory.
                if (!isInsideDirectory(localUpdateService.localUpdateDirectory, newFile)) {
                    throw IOException("Update file name points outside of update directory: ${fileToDownload.name}")
                }
                yaClient.downloadFile(fileToDownload, newFile)
            }
            isDownloading = false
        } catch (e: Exception) {
            // Dropping the cache makes the next download repeat the remote lookup.
            newestFTPUpdateFile = null
            isDownloading = false
            Log.e(CLASS_NAME, e.stackTraceToString())
            throw e
        }
    }

    override fun downloading() = isDownloading

    private fun isInsideDirectory(baseDir: File, file: File): Boolean {
        // The trailing separator stops a sibling directory from passing the check. For base
        // "/upd", the file "/upd2/a.apk" does not start with "/upd/".
        val basePath = baseDir.canonicalPath.trimEnd(File.separatorChar) + File.separator
        val filePath = file.canonicalPath
        return filePath.startsWith(basePath)
    }

    /**
     * Splits both names on "_" and compares the parts as integers, left to right, over the shorter
     * list; the first difference decides the result. If every compared part is equal, the longer
     * list counts as higher. Example: "2_4" vs "2_4_7" compares 2=2 and 4=4, then returns
     * CURRENT_LOWER because the second name has more parts.
     */
    fun compareVersionName(currentVersionName: String, comparingVersionName: String): VersionsCompareResult {
        val currentVersionNumbers = currentVersionName.split("_")
        val versionNumbers = comparingVersionName.split("_")

        var result = VersionsCompareResult.EQUAL
        // Only the shorter list is indexed with toInt, so a non-numeric part there throws
        // NumberFormatException. On the longer side, a non-numeric part counts as Int.MIN_VALUE,
        // which ranks that side lower.
        if (versionNumbers.size > currentVersionNumbers.size) {
            // Сравнение для случаев 2.4.0 и 2.4.0_7
            for (i in currentVersionNumbers.indices) {
                val compareResult = currentVersionNumbers[i].toInt().compareTo(
                    versionNumbers.getOrNull(i)?.toIntOrNull() ?: Int.MIN_VALUE
                )
                if (compareResult == 0)
                    continue
                if (compareResult < 0)
                    result = VersionsCompareResult.CURRENT_LOWER
                else
                    result = VersionsCompareResult.CURRENT_HIGHER
                break
            }
        } else {
            // Runs when the parts are equal in number or the current version has more parts.
            for (i in versionNumbers.indices) {
                val compareResult = (currentVersionNumbers.getOrNull(i)?.toIntOrNull()
                    ?: Int.MIN_VALUE).compareTo(
                    versionNumbers[i].toInt()
                )
                if (compareResult == 0)
                    continue
                if (compareResult < 0)
                    result = VersionsCompareResult.CURRENT_LOWER
                else
                    result = VersionsCompareResult.CURRENT_HIGHER
                break
            }
        }
        // Breaks a tie on the shared parts by length: extra parts mean a newer version.
        if (versionNumbers.size > currentVersionNumbers.size && result == VersionsCompareResult.EQUAL)
            result = VersionsCompareResult.CURRENT_LOWER
        if (versionNumbers.size < currentVersionNumbers.size && result == VersionsCompareResult.EQUAL)
            result = VersionsCompareResult.CURRENT_HIGHER
        return result
    }

    // <editor-fold Local updating >
    override fun localUpdateInfo() = localUpdateService.localUpdateInfo()

    override fun localUpdateFiles() = localUpdateService.localUpdateFiles()

    override fun installLocalUpdate(updateFileInfo: AppLocalUpdateInfo) =
        localUpdateService.installLocalUpdate(updateFileInfo)

    override fun clearLocalUpdates() = localUpdateService.clearLocalUpdates()
    // </editor-fold Local updating >
}
