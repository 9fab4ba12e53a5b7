/*
 * Derives every on-disk location the app uses from the root, profile and system paths supplied by
 * the local storage source, and performs the file work done in them. That work covers creating and
 * media-scanning folders, writing logs, settings, images and print data, reading exchange files
 * and print masks, and copying archives into the public Pictures or Downloads collections. Nearly
 * all folders chain off profilePath() or rootPath(), so changing a base path moves every folder
 * built on it. Most Either-returning methods turn exceptions into Failure values, while the log
 * writers only print errors raised during the write itself. On API 29 and later, images and zip
 * files go through MediaStore rather than direct file paths.
 */
package com.galnodex.datamobilex.data.file

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.extensions.createDirIfNotExist
import com.galnodex.datamobilex.common.extensions.deleteIfExist
import com.galnodex.datamobilex.common.extensions.hasDataToLoad
import com.galnodex.datamobilex.common.extensions.makeFilePath
import com.galnodex.datamobilex.common.extensions.makePath
import com.galnodex.datamobilex.common.extensions.startScanAsDir
import com.galnodex.datamobilex.common.extensions.startScanAsFile
import com.galnodex.datamobilex.common.extensions.toFile
import com.galnodex.datamobilex.common.extensions.write
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.AppLocalStorageSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LocalStorageRepositoryImpl(
  private val context: Context,
  private val localStorageSource: AppLocalStorageSource
) : LocalStorageRepository {

  companion object {
    /**
     * True from Android 10 (API 29) on, where saving to shared Pictures must go through
     * MediaStore; saveZipFileToDownloadFolder repeats the same threshold inline.
     */
    fun isNeedUseScoped(): Boolean {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
  }

  override fun systemDataPath() = localStorageSource.systemDataPath

  override fun rootPath() = localStorageSource.rootPath

  override fun profilePath() = localStorageSource.profilePath

  /**
   * The exchange root is the profile folder itself, so in, out, log and Frontol sit directly under
   * the profile.
   */
  override fun exchangePath() = profilePath()

  override fun prnMaskPath() = profilePath() + "/PrnMask"

  override fun soundsPath() = "${profilePath()}/Sounds"

  override fun lifetimeLicenseFilePath() = rootPath() + "/datamobilex.lic"

  override fun cloudLicenseFilePath() = rootPath() + "/dmcloud_datamobilex.lic"

  override fun lifetimeLicenseFile() = File(lifetimeLicenseFilePath())

  override fun cloudLicenseFile() = File(cloudLicenseFilePath())

  override fun isLifetimeLicenseFileExists() = lifetimeLicenseFile().exists()

  override fun isCloudLicenseFileExists() = cloudLicenseFile().exists()

  override fun inPath() = exchangePath() + "/in"

  override fun inOthersPath() = inPath() + "/others"

  override fun outPath() = exchangePath() + "/out"

  override fun outOthersPath() = "${outPath()}/others"

  override fun printingPath() = makePath(exchangePath(), "print")

  /**
   * Resolves to <profile>/out/others/print, used for print files produced by exchange;
   * printingPath() gives <profile>/print for the rest.
   */
  override fun othersPrintingPath() = makePath(exchangePath(), "out", "others", "print")

  override fun frontolPath() = exchangePath() + "/Frontol"

  override fun logPath() = exchangePath() + "/log"

  /**
   * "logs" is distinct from logPath()'s "log": it is the parent of the network and cloud log
   * trees, and deleteNetworkLogs removes it whole.
   */
  override fun loggerPath() = exchangePath() + "/logs"

  override fun networkLogPath() = loggerPath() + "/network"

  override fun cloudLogPath() = loggerPath() + "/cloud"

  override fun crptLogPath() = makePath(exchangePath(), "crpt_logs")

  /**
   * Builds a per-day folder named day_month_fourDigitYear from the current time in the default
   * locale, so logs written on different days land in separate folders.
   */
  override fun todayNetworkLogPath(): String {
    val today = SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()).format(Date())
    return "${networkLogPath()}/$today"
  }

  override fun todayCloudLogPath(): String {
    val today = SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()).format(Date())
    return "${cloudLogPath()}/$today"
  }

  override fun todayCrptLogPath(): String {
    val today = SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()).format(Date())
    return makePath(crptLogPath(), today)
  }

  override fun dbLocalPath() = profilePath() + "/base"

  override fun dbSystemDataPath() = systemDataPath() + "/databases"

  override fun resourcesPath() = profilePath() + "/Resources"

  override fun resourceImagesPath() = resourcesPath() + "/Images"

  override fun resourceArtImagesPath(artId: String) = resourceImagesPath() + "/$artId"

  /**
   * For artId "A1", imageId "7" and extension "png" this gives
   * <profile>/Resources/Images/A1/7.png.
   */
  override fun resourceArtImagePath(artId: String, imageId: String, extension: String): String {
    return resourceArtImagesPath(artId) + "/$imageId." + extension
  }

  /**
   * A fixed name per art item, so each saved preview replaces the previous one.
   */
  override fun resourceArtPreviewImagePath(artId: String) =
    resourceArtImagesPath(artId) + "/preview.jpg"

  override fun resourceImageDocsPath() = resourceImagesPath() + "/docs"

  override fun dmImagesPath() = profilePath() + "/DMImages"

  override fun certPath() = profilePath() + "/cert"

  override fun appUpdatePath() = rootPath() + "/app/update"

  override fun errorLogFilePath() = profilePath() + "/errors.log"

  override fun filesPath() = profilePath() + "/files"

  override fun deviceSystemInfoFilePath() = profilePath() + "/device.info"

  override fun pdfManualPath() = profilePath() + "/Manual_DM_Android.pdf"

  override fun systemPath() = profilePath() + File.separator + "system"

  /**
   * A relative path, not under any root; backupSystemData passes it as the sub-path inside the
   * Downloads collection.
   */
  override fun backupPath() = "DataMobileX" + File.separator + "backup"

  override fun emulatorPath() = systemPath() + File.separator + "emulator"

  override fun emulatorExchangePath() = emulatorPath() + File.separator + "exchange"

  override fun emulatorResponsePath() = emulatorExchangePath() + File.separator + "response"

  /**
   * Creates and media-scans the standard profile folders; the Frontol folder is only created when
   * the caller asks for it.
   */
  override fun verifyAppDirs(isVerifyFrontol: Boolean) {
    verifyAppDir(inPath())
    verifyAppDir(inOthersPath())
    verifyAppDir(outPath())
    verifyAppDir(outOthersPath())
    verifyAppDir(logPath())
    verifyAppDir(dbLocalPath())
    verifyAppDir(prnMaskPath())
    verifyAppDir(soundsPath())
    verifyAppDir(certPath())
    verifyAppDir(appUpdatePath())
    verifyAppDir(emulatorResponsePath())
    if (isVerifyFrontol) verifyAppDir(frontolPath())
  }

  /**
   * Creation comes before the scan so the media index sees the folder and it shows up when the
   * device is browsed over USB.
   */
  override fun verifyAppDir(path: String) {
    with(File(path)) {
      createDirIfNotExist()
      startScanAsDir(context)
    }
  }

  /**
   * Both write and read external storage must be granted; either one denied yields false.
   */
  override fun hasRuntimePermissions(): Boolean {
    return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
      context, Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
      context,
      Manifest.permission.READ_EXTERNAL_STORAGE
    )
  }

  /**
   * Copies this profile's files into the matching locations of another repository. Because
   * exchangePath() equals profilePath(), the first copy already brings the whole profile folder
   * across, and later entries copy subfolders and files again with overwrite on. The first
   * exception stops the sequence and returns UnknownFailure, leaving whatever was copied so far in
   * place.
   */
  fun cloneTo(toRepository: LocalStorageRepositoryImpl): Either<Failure, Boolean> {
    return try {
      copyIfExists(exchangePath(), toRepository.exchangePath())
      copyIfExists(prnMaskPath(), toRepository.prnMaskPath())
      copyIfExists(soundsPath(), toRepository.soundsPath())
      copyIfExists(inPath(), toRepository.inPath())
      copyIfExists(outPath(), toRepository.outPath())
      copyIfExists(frontolPath(), toRepository.frontolPath())
      copyIfExists(logPath(), toRepository.logPath())
      copyIfExists("${profilePath()}/in", toRepository.inPath())
      copyIfExists("${profilePath()}/out", toRepository.outPath())
      copyIfExists("${profilePath()}/Frontol", toRepository.frontolPath())
      copyIfExists("${profilePath()}/log", toRepository.logPath())
      copyIfExists(dbLocalPath(), toRepository.dbLocalPath())
      copyIfExists(resourcesPath(), toRepository.resourcesPath())
      copyIfExists(certPath(), toRepository.certPath())
      copyIfExists(appUpdatePath(), toRepository.appUpdatePath())
      copyIfExists(lifetimeLicenseFilePath(), toRepository.lifetimeLicenseFilePath())
      copyIfExists(errorLogFilePath(), toRepository.errorLogFilePath())
      copyIfExists(deviceSystemInfoFilePath(), toRepository.deviceSystemInfoFilePath())
      Either.Right(true)
    } catch (e: Exception) {
      Either.Left(Failure.MainFailure.UnknownFailure(e))
    }
  }

  /**
   * A missing source is skipped silently; directories are copied recursively and single files
   * copied, both overwriting existing targets.
   */
  private fun copyIfExists(from: String, to: String) {
    with(from.toFile()) {
      if (exists()) {
        if (isDirectory) {
          copyRecursively(to.toFile(), true)
        } else {
          copyTo(to.toFile(), overwrite = true)
        }
      }
    }
  }

  override fun saveBitmapPngToSystemPicturesDir(
    bitmap: Bitmap, title: String
  ): Either<Failure, Boolean> {
    // Timestamp to the minute with a colon in it; two saves with the same title in the same minute
    // get the same name.
    val dateTimeStamp = SimpleDateFormat("dd_MM_yyyy_HH:mm").format(Date())
    return try {
      if (isNeedUseScoped()) {
        saveBitmapToPicturesDirScope(bitmap, title, dateTimeStamp)
      } else {
        saveBitmapToPicturesDirLegacy(bitmap, title, dateTimeStamp)
      }
      Either.Right(true)
    } catch (e: Exception) {
      Either.Left(Failure.MainFailure.UnknownFailure(e))
    }
  }

  private fun saveBitmapToPicturesDirScope(
    bitmap: Bitmap, title: String, dateTimeStamp: String
  ) {
    context.contentResolver?.run {
      val values = ContentValues().apply {
        put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "${title}_$dateTimeStamp.png")
        put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
        // IS_PENDING keeps the new entry hidden from other apps until the bytes are written and
        // the flag is cleared below.
        put(MediaStore.Images.ImageColumns.IS_PENDING, true)
      }
      // A null URI from insert is turned into an exception so the caller's catch returns a Left.
      val uri = this.insert(
        MediaStore.Images.Media.getContentUri("external_primary"), values
      ) ?: throw Exception("ContentResolver return URL as null")
      this.openFileDescriptor(uri, "w")?.use {
        it.fileDescriptor?.apply {
          FileOutputStream(this).use { stream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.flush()
          }
        }
        // Values are cleared so that the update only flips IS_PENDING and leaves the name and MIME
        // type as inserted.
        values.clear()
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, false)
        this.update(uri, values, null, null)
        MediaScannerConnection.scanFile(context, arrayOf(uri.toString()), null, null)
      }
    }
  }

  private fun saveBitmapToPicturesDirLegacy(
    bitmap: Bitmap, title: String, dateTimeStamp: String
  ) {
    // Writes directly into the shared Pictures folder, which only works before scoped storage; an
    // existing file with the same name is truncated and overwritten.
    val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    picturesDir.createDirIfNotExist()
    val fileName = "${title}_$dateTimeStamp"
    val image = File(picturesDir, "$fileName.png")
    val fos = FileOutputStream(image)
    fos.use {
      // PNG is lossless, so the quality argument 100 has no effect on the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
      it.flush()
    }
  }

  /**
   * Writes or overwrites dmsettings.json inside the given folder, creating and scanning the folder
   * first; any failure maps to Exchange.LocalStorage.
   */
  override fun saveSettingsJson(pathFolder: String, jsonString: String): Either<Failure, UseCase.None> {
    try {
      verifyAppDir(pathFolder)
      val file = File("$pathFolder/dmsettings.json")
      val bw = BufferedWriter(file.writer())
      bw.use {
        file.createNewFile()
        it.write(jsonString)
      }
      return Either.Right(UseCase.None)
    } catch (exception: Exception) {
      return Either.Left(Failure.Exchange.LocalStorage(exception))
    }
  }

  /**
   * The argument is treated as a folder that holds dmsettings.json; verifyAppDir creates it if
   * absent, so a missing folder surfaces as a missing file.
   */
  override fun loadSettingsJson(pathToFile: String): Either<Failure, String> {
    return try {
      verifyAppDir(pathToFile)
      val msg = File(pathToFile, "dmsettings.json").readText()
      Either.Right(msg)
    } catch (exception: FileNotFoundException) {
      return Either.Left(Failure.Exchange.FileNotFound(exception))
    } catch (exception: Exception) {
      // Every read error, not only a missing file, is reported as FileNotFound.
      return Either.Left(Failure.Exchange.FileNotFound(exception))
    }
  }

  /**
   * Previews go to <art folder>/preview.jpg, other images to <art folder>/<id>.png; any existing
   * file is deleted before the bytes from image.toBytes() are written.
   */
  override fun saveArtImageFile(image: Image): Either<Failure, Boolean> {
    return try {
      File(resourceArtImagesPath(image.artID)).createDirIfNotExist()
      val path = if (image.isPreview) resourceArtPreviewImagePath(image.artID)
      else resourceArtImagePath(image.artID, image.id, "png")
      val file = File(path)
      file.deleteIfExist()
      val bos = BufferedOutputStream(FileOutputStream(file))
      bos.use { it.write(image.toBytes()) }
      Either.Right(true)
    } catch (exception: FileNotFoundException) {
      return Either.Left(Failure.Exchange.FileNotFound(exception))
    } catch (exception: Exception) {
      return Either.Left(Failure.Exchange.LocalStorage(exception))
    }
  }

  /**
   * Replaces device.info on every call: the old regular file is deleted and a new one created, so
   * even in append mode the result holds only this message. Exceptions from creating or opening
   * the file reach the caller; only write errors are caught and printed.
   */
  override fun writeSystemInfoIntoFile(message: String) {
    val file = File(deviceSystemInfoFilePath())
    if (file.exists() && file.isFile) {
      file.delete()
    }

    file.createNewFile()
    file.startScanAsFile(context)

    val writer = FileWriter(file, true)
    try {
      writer.write(message)
      writer.flush()
    } catch (ex: Exception) {
      ex.printStackTrace()
    } finally {
      writer.close()
      // Scanning again after close lets the media index pick up the final size and content.
      file.startScanAsFile(context)
    }
  }

  /**
   * Appends to errors.log, creating the parent folder and the file on first use; a non-file entry
   * at that path is deleted and replaced by a new file.
   */
  override fun writeStringInLogFile(message: String) {
    val file = File(errorLogFilePath())
    file.parentFile?.createDirIfNotExist()
    if (!file.exists()) {
      file.createNewFile()
      file.startScanAsFile(context)
    } else if (!file.isFile) {
      file.delete()
      file.createNewFile()
      file.startScanAsFile(context)
    }

    val writer = FileWriter(file, true)
    try {
      writer.write(message)
      writer.flush()
    } catch (ex: java.lang.Exception) {
      ex.printStackTrace()
    } finally {
      writer.close()
      file.startScanAsFile(context)
    }
  }

  /**
   * One file per name per day under the network log tree; append is off, so each call keeps only
   * the latest message for that name.
   */
  override fun writeNetworkLog(name: String, message: String) {
    val logDir = todayNetworkLogPath()
    with(File(logDir)) { createDirIfNotExist() }
    val file = File("$logDir/$name.log")
    if (!file.exists()) {
      file.createNewFile()
      file.startScanAsFile(context)
    }

    val writer = FileWriter(file, false)
    try {
      writer.write(message)
      writer.flush()
    } catch (ex: Exception) {
      ex.printStackTrace()
    } finally {
      writer.close()
      file.startScanAsFile(context)
    }
  }

  override fun writeCloudLog(name: String, message: String) {
    val logDir = todayCloudLogPath()
    with(File(logDir)) { createDirIfNotExist() }
    val file = File("$logDir/$name.log")
    if (!file.exists()) {
      file.createNewFile()
      file.startScanAsFile(context)
    }

    // Same overwrite behaviour as the network log, written through a buffered UTF-8 writer over
    // the stream.
    val writer = BufferedWriter(FileOutputStream(file, false).writer())
    try {
      writer.write(message)
      writer.flush()
    } catch (ex: Exception) {
      ex.printStackTrace()
    } finally {
      writer.close()
      file.startScanAsFile(context)
    }
  }

  /**
   * Same per-day, per-name, overwrite-on-write scheme as the network log, under the crpt_logs
   * tree.
   */
  override fun writeCrptLog(name: String, message: String) {
    val logDir = todayCrptLogPath()
    with(File(logDir)) { createDirIfNotExist() }
    val file = File("$logDir/$name.log")
    if (!file.exists()) {
      file.createNewFile()
      file.startScanAsFile(context)
    }

    val writer = FileWriter(file, false)
    try {
      writer.write(message)
      writer.flush()
    } catch (ex: Exception) {
      ex.printStackTrace()
    } finally {
      writer.close()
      file.startScanAsFile(context)
    }
  }

  /**
   * Deletes the whole logs folder, so cloud logs are removed along with network logs; crpt logs
   * live elsewhere and have their own method.
   */
  override fun deleteNetworkLogs() {
    val file = File(loggerPath())
    if (file.exists()) {
      file.deleteRecursively()
    }
  }

  override fun deleteCrptLogs() {
    val file = File(crptLogPath())
    if (file.exists()) {
      file.deleteRecursively()
    }
  }

  /**
   * Copies the archive into the given folder under its own name, overwriting any file already
   * there.
   */
  override fun unloadSystemData(zipFile: File, path: String): Either<Failure, File> {
    try {
      val unloadedFile = zipFile.copyTo(File(path, zipFile.name), overwrite = true)
      return Either.Right(unloadedFile)
    } catch (e: Exception) {
      e.printStackTrace()
      return Either.Left(Failure.Exchange.LocalStorage(e))
    }
  }

  /**
   * Lands in Downloads/DataMobileX/backup through the same version-dependent path as any zip
   * export.
   */
  override fun backupSystemData(zipFile: File): Either<Failure, File> =
    saveZipFileToDownloadFolder(zipFile, backupPath())

  /**
   * Looks in the in folder first and falls back to in/others only when no file exists there. An
   * existing but empty file in the in folder returns FileIsEmpty without checking in/others. The
   * caller owns the returned reader and must close it.
   */
  override fun getContentExchangeFile(
    fileName: String, encoding: Encoding
  ): Either<Failure, BufferedReader> {
    try {
      val exchangeFile = File("${inPath()}/$fileName")
      val exchangeOthersFile = File("${inOthersPath()}/$fileName")
      if (exchangeFile.exists()) {
        return if (exchangeFile.hasDataToLoad()) {
          Either.Right(getBufferedReaderForExchangeFile(exchangeFile, encoding))
        } else {
          Either.Left(Failure.Exchange.FileIsEmpty)
        }
      } else if (exchangeOthersFile.exists()) {
        return if (exchangeOthersFile.hasDataToLoad()) {
          Either.Right(getBufferedReaderForExchangeFile(exchangeOthersFile, encoding))
        } else {
          Either.Left(Failure.Exchange.FileIsEmpty)
        }
      } else {
        val exceptionMessage =
          "${exchangeFile.absolutePath} and ${exchangeOthersFile.absolutePath}"
        return Either.Left(
          Failure.Exchange.FileNotFound(FileNotFoundException(exceptionMessage))
        )
      }
    } catch (e: Exception) {
      e.printStackTrace()
      return Either.Left(Failure.Exchange.OpenFileError(e))
    }
  }

  /**
   * Only the in folder is checked, not in/others; the encoding argument does not affect the
   * result.
   */
  override fun getExchangeFile(fileName: String, encoding: Encoding): Either<Failure, File> {
    val exchangeFile = File("${inPath()}/$fileName")
    return if (exchangeFile.exists()) {
      exchangeFile.toRight()
    } else Either.Left(
      Failure.Exchange.FileNotFound(FileNotFoundException(exchangeFile.absolutePath))
    )
  }

  /**
   * With no encoding, or one whose code is null, the reader uses the platform default charset.
   */
  private fun getBufferedReaderForExchangeFile(file: File, encoding: Encoding?): BufferedReader {
    return encoding?.code?.let {
      BufferedReader(InputStreamReader(file.inputStream(), it))
    } ?: run {
      BufferedReader(InputStreamReader(file.inputStream()))
    }
  }

  override fun savePrinterDataFile(fileName: String, printData: String, isExchange: Boolean) {
    // The isExchange flag picks between out/others/print and print; the folder is created before
    // the file is written and scanned.
    val folder = (if (isExchange) othersPrintingPath() else printingPath()).toFile().apply { createDirIfNotExist() }
    val printFile = File(folder, fileName).apply { write(printData) }
    printFile.startScanAsFile(context)
  }

  override fun getPrintMask(
    printMaskName: PrintMaskName, encoding: String
  ): Either<Failure, String> {
    return try {
      // Resolves to <profile>/PrnMask/<folderName>/<fileName>.
      val filePath = makeFilePath(
        prnMaskPath(), printMaskName.folderName, printMaskName.fileName
      )
      // An unknown charset name throws here and is reported as OpenFileError, like any
      // non-missing-file error.
      val dataResult = filePath.readText(Charset.forName(encoding))
      dataResult.toRight()
    } catch (e: FileNotFoundException) {
      e.printStackTrace()
      Failure.Exchange.FileNotFound(e).toLeft()
    } catch (e: Exception) {
      e.printStackTrace()
      Failure.Exchange.OpenFileError(e).toLeft()
    }
  }

  override fun saveZipFileToDownloadFolder(
    zipFile: File, innerPath: String
  ): Either<Failure, File> {
    try {
      // Below API 29 the zip is copied straight into public Downloads/<innerPath>, overwriting a
      // file of the same name.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        val path = Environment.getExternalStoragePublicDirectory(
          Environment.DIRECTORY_DOWNLOADS
        ).absolutePath + File.separator + innerPath
        val savedFileInStorage = zipFile.copyTo(File(path, zipFile.name), true)
        return Either.Right(savedFileInStorage)
      } else {
        context.contentResolver?.run {
          val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, zipFile.name)
            put(MediaStore.MediaColumns.MIME_TYPE, "application/zip")
            put(
              MediaStore.MediaColumns.RELATIVE_PATH,
              Environment.DIRECTORY_DOWNLOADS + File.separator + innerPath
            )
          }
          // A null URI from insert returns a LocalStorage failure without an exception.
          val uri = this.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
            ?: return Either.Left(Failure.Exchange.LocalStorage())
          zipFile.inputStream().use { bytes ->
            openOutputStream(uri).use { outputStream ->
              bytes.copyTo(outputStream!!, DEFAULT_BUFFER_SIZE)
            }
          }
          // The returned File is built from the content URI's path, not from a filesystem
          // location, so it is only usable as a reference to the saved entry.
          val saved = File(uri.path!!)
          return Either.Right(saved)
        }
        // Reached only when the content resolver is null, so nothing was written.
        return Either.Left(Failure.Exchange.LocalStorage())
      }
    } catch (e: Exception) {
      e.printStackTrace()
      return Either.Left(Failure.Exchange.LocalStorage(e))
    }
  }

  /**
   * The profile folder is <root>/<profileId>; it is deleted recursively with everything inside.
   */
  override fun deleteProfileFolder(profileId: String) {
    val profileFile = makeFilePath(rootPath(), profileId)
    if (profileFile.exists()) {
      profileFile.deleteRecursively()
    }
  }

  override fun createAppProfileFolder(profileId: String) {
    makeFilePath(rootPath(), profileId).also { if (!it.exists()) it.mkdirs() }
  }

  /**
   * Deletes <app data dir>/shared_prefs/<fileName>.xml if it exists.
   */
  override fun deleteProfileSettings(fileName: String) {
    val sharedPreferencesDir =
      makeFilePath(context.applicationInfo.dataDir, "shared_prefs")
    File(sharedPreferencesDir, "$fileName.xml").deleteIfExist()
  }
}
