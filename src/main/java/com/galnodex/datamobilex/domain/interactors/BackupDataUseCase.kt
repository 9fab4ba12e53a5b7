package com.galnodex.datamobilex.domain.interactors

import android.content.Context

import com.galnodex.datamobilex.common.extensions.startScanAsFile
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Backs up the app data and the shared settings into a zip archive.
 */
class BackupDataUseCase(
    private val context: Context,
    private val localStorageRepository: LocalStorageRepository,
    private val sharedSettingsRepository: SharedSettingsRepository,
) : UseCase<String, UseCase.None>() {

    /**
     * Fixed name in the cache dir, so each run overwrites the previous settings dump. It is
     * written in getJsonSettingsFile and deleted in clearCache.
     */
    private val cachedJsonSettingsFile = File(context.cacheDir, "dmsettings.json")

    override suspend fun run(params: None): Either<Failure, String>  {
        // Any exception from file or zip I/O below ends as BackupError rather than escaping the
        // use case.
        return try {
            // The name has one-second resolution, so two backups within the same second get the
            // same file, and the later one overwrites the earlier.
            val cachedZipFile = getCachedZipFile()
            when (val filesToUnloadRes = getFilesToUnload()) {
                is Either.Left -> Either.Left(filesToUnloadRes.a)
                is Either.Right -> {
                    when (val resZipedFile = moveFilesToZipFile(filesToUnloadRes.b, cachedZipFile)) {
                        is Either.Left -> Either.Left(resZipedFile.a)
                        is Either.Right -> {
                            when (val resUnloadWithLocal = unloadZipFileWithLocal(resZipedFile.b)) {
                                is Either.Left -> Either.Left(resUnloadWithLocal.a)
                                is Either.Right -> {
                                    val unloadedPath = resUnloadWithLocal.b
                                    // Cleanup runs only on the success path. An earlier Left
                                    // leaves the json and zip files in the cache dir.
                                    when (val resClearCache = clearCache(listOf(cachedJsonSettingsFile, cachedZipFile))) {
                                        is Either.Left -> Either.Left(resClearCache.a)
                                        else -> Either.Right(unloadedPath)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Failure.FeatureFailure.BackupError(e).toLeft()
        }
    }

    /**
     * Gets json file to unload.
     *
     * @return json file.
     */
    private suspend fun getJsonSettingsFile(): Either<Failure, File> {
        val jsonString = when (val res = sharedSettingsRepository.asJsonString()) {
            is Either.Left -> return Either.Left(res.a)
            is Either.Right -> res.b
        }
        cachedJsonSettingsFile.writeText(jsonString)
        return Either.Right(cachedJsonSettingsFile)
    }

    /**
     * Gets the files to unload.
     *
     * @return a map of the files to their paths in the archive.
     */
    private suspend fun getFilesToUnload(): Either<Failure, Map<File, String>> {
        val systemFilesPath = File(context.applicationInfo.dataDir)

        val jsonSettingsFile = when(val res = getJsonSettingsFile()) {
            is Either.Left -> return Either.Left(res.a)
            is Either.Right -> res.b
        }

        // mapOf keeps insertion order, so the system tree is written before the settings entry.
        // Values are entry-name prefixes: "system/" for the data dir and the exact entry name for
        // the json.
        val filesForUload = mapOf(
            systemFilesPath to "system${File.separator}",
            jsonSettingsFile to "dmsettings.json",
        )

        return Either.Right(filesForUload)
    }

    /**
     * Moves the files to zip file described by files.
     *
     * @param files         The files mapped to their paths in the archive.
     * @param cachedZipFile The cached zip file.
     *
     * @return Failure or File.
     */
    @Throws(IOException::class)
    private fun moveFilesToZipFile(files: Map<File, String>, cachedZipFile: File): Either<Failure, File> {
        // Closing the stream via use writes the zip central directory. Without it the archive is
        // unreadable.
        ZipOutputStream(
            BufferedOutputStream(
            FileOutputStream(cachedZipFile))
        ).use { output ->
            files.forEach {
                performZipFiles(output, it.key, it.value)
            }
        }
        return Either.Right(cachedZipFile)
    }

    private fun getCachedZipFile(): File {
        val zipFileName = java.lang.String.format(
            BACKUP_FILE_MASK,
            SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.getDefault()).format(Date()),
        )

        return File(context.cacheDir, zipFileName)
    }

    /**
     * Starts a scan file using the specified zip file.
     *
     * @param zipFile The zip file.
     *
     * @return Failure or File.
     */
    private fun startScanFile(zipFile: File): Either<Failure, File> {
        zipFile.startScanAsFile(context)
        return Either.Right(zipFile)
    }

    /**
     * Perform zip files.
     *
     * @param zipOut        The zip out.
     * @param sourceFile    the source file.
     * @param parentDirPath The parent directory path.
     *
     */
    @Throws(IOException::class)
    private fun performZipFiles(
        zipOut: ZipOutputStream,
        sourceFile: File,
        parentDirPath: String,
    ) {
        if (sourceFile.isDirectory) {
            val appDataZipFile = "dm_app_data.zip"
            // A non-empty parent path replaces the directory's own name. With "system/",
            // dataDir/databases/a.db becomes "system/databases/a.db".
            val dirPath = if (parentDirPath.isEmpty()) sourceFile.name + File.separator else parentDirPath
            // listFiles returns null on an I/O error, which yields an empty list, so such a
            // directory adds no children.
            val files = sourceFile.listFiles()

            // Out files List<File?>
            val out: List<File?> = files
                ?.filter { it.name != appDataZipFile }                          // Skip app data zip file
                ?.filter { it.absolutePath != context.cacheDir.absolutePath }   // Skip cache dir
                ?.filter { it.absolutePath != context.noBackupFilesDir.absolutePath }   // Skip no-backup files dir
                ?.filter { it.absolutePath != context.applicationInfo.dataDir + "/lib" }  // Skip lib dir
                ?.toList()
                ?: emptyList()

            // Iterating out files with null checked
            out.forEach {
                if (it == null) return@forEach

                if (it.isDirectory) {
                    val path = "$dirPath${it.name}${File.separator}"
                    // An entry name ending in the separator marks a directory in the zip format.
                    // Its children are then written under this prefix.
                    val zipEntry = ZipEntry(path)
                    zipEntry.time = it.lastModified()
                    zipEntry.size = it.length()
                    zipOut.putNextEntry(zipEntry)
                    // The path passed down is non-empty, so nested names keep extending this
                    // prefix.
                    performZipFiles(zipOut, it, path)      // Recursively archive the nested directory
                } else {
                    zipFile(zipOut, it, "$dirPath${it.name}")
                }
            }
        } else {
            // Handle the case where the source file is not a directory. If the passed file is a file and not a directory, archive it directly without additional checks
            val fileNameWithoutPath = if (parentDirPath.isEmpty()) sourceFile.name else parentDirPath
            // For a single file the parent path is the full entry name, as with "dmsettings.json".
            zipFile(zipOut, sourceFile, fileNameWithoutPath)
        }
    }

   private fun zipFile(zipOut: ZipOutputStream, fileToZip: File, path: String) {
        FileInputStream(fileToZip).buffered().use { fis ->
            val zipEntry = ZipEntry(path)
            zipEntry.time = fileToZip.lastModified()
            zipEntry.isDirectory
            zipEntry.size = fileToZip.length()
            // This also closes any previous entry. For deflated entries ZipOutputStream checks the
            // declared size, so a file that changes length during the copy throws ZipException.
            zipOut.putNextEntry(zipEntry)
            fis.copyTo(zipOut, 2048)
        }
    }

    /**
     * Uploads the zip file with local described by zipFile.
     *
     * @param zipFile The zip file.
     *
     * @return Failure or the path of the copy saved in storage.
     */
    private fun unloadZipFileWithLocal(zipFile: File): Either<Failure, String> {
        // The scan is started only after backupSystemData succeeds.
        return when(val res = localStorageRepository.backupSystemData(zipFile)) {
            is Either.Left -> Either.Left(res.a)
            is Either.Right -> when (val resStartScan = startScanFile(res.b)) {
                is Either.Left -> Either.Left(resStartScan.a)
                is Either.Right -> Either.Right(resStartScan.b.absolutePath)
            }
        }
    }

    /**
     * Clears the cache described by listOfCacheFiles.
     *
     * @param listOfCacheFiles The list of cache files.
     *
     */
    private fun clearCache(listOfCacheFiles: List<File>): Either<Failure, None> {
        // Missing files are skipped, and a failed delete is not reported.
        listOfCacheFiles.forEach { if (it.exists()) it.delete() }
        return None.toRight()
    }

    companion object {
        const val BACKUP_FILE_MASK = "backup_%s.zip"
    }
}
