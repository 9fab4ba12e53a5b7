/*
 * Packs the app data directory, the user profile directory and a JSON dump of shared settings into
 * one zip in the cache directory, then uploads it to the target chosen in exchange settings and
 * returns the resulting path. run chains each step through Either.flatMap, so the first Left stops
 * everything after it. The device system info use case runs first, and only its failure matters to
 * this flow. Both cached files are deleted only after a successful upload, so a failure leaves
 * them in the cache.
 */
package com.galnodex.datamobilex.domain.interactors

import android.content.Context
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.common.extensions.startScanAsFile
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class UnloadSystemDataUseCase(
    private val context: Context,
    private val localStorageRepository: LocalStorageRepository,
    private val ftpRepository: FTPRepository,
    private val yandexDiskRepository: YandexDiskRepository,
    private val sharedSettingsRepository: SharedSettingsRepository,
    private val settingsManager: SettingsManager,
    private val unloadDeviceSystemInfoIntoFileUseCase: UnloadDeviceSystemInfoIntoFileUseCase
) : UseCase<String, UnloadSystemDataUseCaseParams>() {

    /**
     * Fixed cache path reused on every run; getJsonSettingsFile overwrites it and clearCache
     * deletes it.
     */
    private val cachedJsonSettingsFile = File(context.cacheDir, "dmsettings.json")

    override suspend fun run(params: UnloadSystemDataUseCaseParams): Either<Failure, String> {
        // Resolved up front so the same File reaches both the zipping step and clearCache.
        val cachedZipFile = getCachedZipFile()
        return unloadDeviceSystemInfoIntoFileUseCase.run(UnloadDeviceSystemInfoIntoFileUseCase.Params).flatMap {
            getFilesToUnload()
        }.flatMap {
            moveFilesToZipFile(it, cachedZipFile)
        }.flatMap {
            unloadZipFileDefault(it)
        }.flatMap { unloadedPath ->
            clearCache(listOf(cachedJsonSettingsFile, cachedZipFile)).mapRight {
                unloadedPath
            }
        }
    }

    private suspend fun getJsonSettingsFile(): Either<Failure, File> {
        return sharedSettingsRepository.asJsonString().mapRight {
            cachedJsonSettingsFile.writeText(it)
            cachedJsonSettingsFile
        }
    }

    /**
     * Keys are the roots to archive and values are the entry prefix each root is stored under.
     * Directory contents land under "system/" or "user/", and the settings file becomes the entry
     * "dmsettings.json". File.separator is "/" on Android, which matches zip entry naming.
     */
    private suspend fun getFilesToUnload(): Either<Failure, Map<File, String>> {
        val systemDataDir = File(context.applicationInfo.dataDir)
        val profileDir = File(localStorageRepository.profilePath())
        return getJsonSettingsFile().mapRight { jsonSettingsFile ->
            mapOf(
                systemDataDir to "system${File.separator}",
                profileDir to "user${File.separator}",
                jsonSettingsFile to "dmsettings.json"
            )
        }
    }

    private fun moveFilesToZipFile(
        files: Map<File, String>, cachedZipFile: File
    ): Either<Failure, File> {
        // use closes the stream, which finishes the archive; an IOException from any file escapes
        // as an exception rather than a Left.
        ZipOutputStream(BufferedOutputStream(FileOutputStream(cachedZipFile))).use { out ->
            files.forEach { entry ->
                performZipFiles(out, entry.key, entry.value)
            }
        }
        return Either.Right(cachedZipFile)
    }

    private fun getCachedZipFile(): File {
        return File(context.cacheDir, "dm_app_data.zip")
    }

    /**
     * Always returns Right, so the LOCAL branch can chain the scan inside the Either pipeline.
     */
    private fun startScanFile(zipFile: File): Either<Failure, File> {
        zipFile.startScanAsFile(context)
        return Either.Right(zipFile)
    }

    private fun performZipFiles(
        zipOut: ZipOutputStream,
        sourceFile: File,
        parentDirPath: String
    ) {
        // A directory with an empty prefix uses its own name, e.g. "files/"; otherwise the prefix
        // is used as given, so with "user/" a child "a.txt" becomes "user/a.txt". A plain file
        // gets the prefix as its whole entry name, or its own name when the prefix is empty.
        when {
            sourceFile.isDirectory -> {
                val currentPath = if (parentDirPath.isEmpty()) "${sourceFile.name}${File.separator}" else parentDirPath
                // Skip the cache directory, the archive itself and the backup directory
                sourceFile.listFiles()?.filter {
                    // The cache and backup directories are matched by absolute path, but the
                    // archive is matched by name, so any file named dm_app_data.zip is skipped at
                    // every depth.
                    it.absolutePath != context.cacheDir.absolutePath
                            && it.name != "dm_app_data.zip"
                            && it.absolutePath != localStorageRepository.backupPath()
                }?.filterNotNull()?.forEach { child ->
                    if (child.isDirectory) {
                        // The trailing separator marks the entry as a directory, and the same path
                        // becomes the children's prefix, e.g. "system/files/".
                        val newPath = "$currentPath${child.name}${File.separator}"
                        val zipEntry = ZipEntry(newPath).apply {
                            time = child.lastModified()
                            size = child.length()
                        }
                        // Written before recursing so the directory entry precedes its contents
                        // and empty directories still appear.
                        zipOut.putNextEntry(zipEntry)
                        performZipFiles(zipOut, child, newPath)
                    } else {
                        zipFile(zipOut, child, "$currentPath${child.name}")
                    }
                }
            }
            else -> {
                val entryName = if (parentDirPath.isEmpty()) sourceFile.name else parentDirPath
                zipFile(zipOut, sourceFile, entryName)
            }
        }
    }

    @Throws(IOException::class)
    private fun zipFile(zipOut: ZipOutputStream, fileToZip: File, path: String) {
        FileInputStream(fileToZip).use { fis ->
            BufferedInputStream(fis).use { bis ->
                val bufferSize = 1024 * 2
                val zipEntry = ZipEntry(path).apply {
                    time = fileToZip.lastModified()
                    isDirectory
                    size = fileToZip.length()
                }
                zipOut.putNextEntry(zipEntry)
                // Copies in 2 KB chunks; only the input streams are closed here, so zipOut stays
                // open for the next entry.
                bis.copyTo(zipOut, bufferSize)
            }
        }
    }

    private fun unloadZipFileDefault(zipFile: File): Either<Failure, String> {
        // The target is read from settings on each call. The when has no else branch, so a new
        // SystemDataExchangeType value must be handled here.
        return when (settingsManager.exchange().systemData.type) {
            SystemDataExchangeType.YA_DISK -> yandexDiskRepository.unloadSystemData(zipFile)
            SystemDataExchangeType.LOCAL -> localStorageRepository.unloadSystemData(zipFile)
                .flatMap {
                    startScanFile(zipFile)
                }.mapRight { it.absolutePath }

            SystemDataExchangeType.FTP -> ftpRepository.unloadSystemData(zipFile)
        }
    }

    /**
     * Missing files are skipped and delete results are ignored, so cleanup always reports success.
     */
    private fun clearCache(files: List<File>): Either<Failure, None> {
        files.forEach { file ->
            if (file.exists()) {
                file.delete()
            }
        }
        return Either.Right(None)
    }
}
