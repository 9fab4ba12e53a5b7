/*
 * Declares the app's device-side storage: where each working directory lives, how directories are
 * created, and how logs, print masks, article images, exchange files, JSON settings, license files
 * and system-data backups are read or written. Path getters return plain Strings. Most operations
 * that can fail return Either, with a Failure on the left, instead of throwing. A few writers
 * return Unit and so report nothing to the caller. The companion object holds the directory names,
 * file names and date patterns shared with callers.
 */
package com.galnodex.datamobilex.data.file

import android.graphics.Bitmap

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

import java.io.BufferedReader
import java.io.File
import java.io.IOException

interface LocalStorageRepository {
    /**
     * Returns a plain Boolean, and nothing in this interface gates the other methods on it, so
     * callers must check it themselves.
     */
    fun hasRuntimePermissions(): Boolean

    // --------- directories ---------------------------------------------------------------------

    fun rootPath(): String
    /**
     * Each directory getter returns a String rather than a File, so a returned path does not imply
     * the folder exists; verifyAppDirs and verifyAppDir are the declared way to create them.
     */
    fun systemPath(): String
    fun systemDataPath(): String
    fun appUpdatePath(): String

    fun dbLocalPath(): String
    fun dbSystemDataPath(): String

    fun inPath(): String
    fun outPath(): String
    fun logPath(): String
    fun printingPath(): String
    fun errorLogFilePath(): String
    fun pdfManualPath(): String
    fun prnMaskPath(): String
    fun emulatorPath(): String
    fun emulatorExchangePath(): String
    fun emulatorResponsePath(): String

    fun exchangePath(): String
    fun profilePath(): String
    fun filesPath(): String
    fun resourcesPath(): String
    fun soundsPath(): String

    fun dmImagesPath(): String
    fun frontolPath(): String

    fun loggerPath(): String

    fun certPath(): String

    // -------------------------------- Backup  --------------------------------------------------

    fun backupPath(): String

    /**
     * The caller supplies the target archive, and the outcome comes back as Either, so a failed
     * backup arrives as a Failure value rather than an exception.
     */
    fun backupSystemData(zipFile: File): Either<Failure, File>

    /**
     * The default is evaluated on every call that omits path. Under Kotlin rules, overriding
     * implementations inherit this default and cannot declare their own.
     */
    fun unloadSystemData(
        zipFile: File,
        path: String = outOthersPath()
    ): Either<Failure, File>

    fun saveZipFileToDownloadFolder(
        zipFile: File,
        innerPath: String
    ): Either<Failure, File>

    // -------------------------- In / Other / Backup --------------------------------------------

    fun inOthersPath(): String
    /**
     * Besides its own callers, this is the default target folder for unloadSystemData.
     */
    fun outOthersPath(): String

    fun othersPrintingPath(): String

    // -------------------- Creating app data directories and files ------------------------------

    fun verifyAppDirs(isVerifyFrontol: Boolean)
    /**
     * This is the single-directory counterpart of verifyAppDirs; both return Unit, so a failure to
     * create a folder cannot be reported through the return value.
     */
    fun verifyAppDir(path: String)

    // -------------------------------- Logs -----------------------------------------------------

    fun writeStringInLogFile(message: String)

    // --------------------------------------------- Cloud logs ----------------------------------

    fun deleteNetworkLogs()
    /**
     * It is paired with networkLogPath but separate from it, because this one is tied to the
     * current day and two calls on different days can return different paths.
     */
    fun todayNetworkLogPath(): String

    fun deleteCrptLogs()

    /**
     * Name and content are passed separately. Unlike writeCrptLog, no checked exception is
     * declared here.
     */
    fun writeNetworkLog(name: String, message: String)

    fun networkLogPath(): String

    /** Path to today's cloud log folder. */
    fun todayCloudLogPath(): String

    fun cloudLogPath(): String

    /**
     * It has the same shape as writeNetworkLog but targets the cloud log tree.
     */
    fun writeCloudLog(name: String, message: String)

    fun crptLogPath(): String
    fun todayCrptLogPath(): String

    /**
     * The annotation matters only to Java callers, who must handle IOException; Kotlin callers are
     * not forced to catch it.
     */
    @Throws(IOException::class)
    fun writeCrptLog(name: String, message: String)

    // ----------------- Create separate Directory for Profile database -------------------------

    /**
     * It creates separate directory for profile.
     */
    fun createAppProfileFolder(profileId: String)

    /**
     * Deletes directory for profile and files located in this directory.
     */
    fun deleteProfileFolder(profileId: String)

    // -------------------------------- Printing data --------------------------------------------

    /**
     * Saves [printData] into file [fileName].
     */
    fun savePrinterDataFile(
        fileName: String,
        printData: String,
        isExchange: Boolean
    )

    // **************** Prints *****************

    fun getPrintMask(
        printMaskName: PrintMaskName,
        encoding: String
    ): Either<Failure, String>

    // -------------------------------- Images ---------------------------------------------------

    fun resourceImagesPath(): String

    fun resourceImageDocsPath(): String

    // ------------------------------- Images for Articles ---------------------------------------

    fun resourceArtImagesPath(artId: String): String

    /**
     * It needs the article id, the image id and the extension as separate strings, while the
     * preview path needs only the article id.
     */
    fun resourceArtImagePath(artId: String, imageId: String, extension: String): String

    fun resourceArtPreviewImagePath(artId: String): String

    /**
     * Right(false) and Left are distinct outcomes, so callers must handle both an unsuccessful
     * save and a Failure.
     */
    fun saveArtImageFile(image: Image): Either<Failure, Boolean>

    // ---------------------------------------- Files --------------------------------------------

    fun getExchangeFile(
        fileName: String,
        encoding: Encoding
    ): Either<Failure, File>

    /**
     * It returns an open BufferedReader rather than a File, so the caller owns the reader and has
     * to close it after reading.
     */
    fun getContentExchangeFile(
        fileName: String,
        encoding: Encoding
    ): Either<Failure, BufferedReader>

    // ---------------------------------- Save Json Settings ------------------------------

    fun saveSettingsJson(pathFolder: String, jsonString: String): Either<Failure, UseCase.None>

    /**
     * saveSettingsJson takes a folder and this takes a path to a file, so the two calls are not
     * symmetric in their first argument.
     */
    fun loadSettingsJson(pathToFile: String): Either<Failure, String>

    fun deleteProfileSettings(fileName: String)

    // ---------------------------------------- Cloud --------------------------------------------

    fun cloudLicenseFile(): File
    fun cloudLicenseFilePath(): String
    fun lifetimeLicenseFile(): File
    fun lifetimeLicenseFilePath(): String

    /**
     * The existence checks return Boolean without Either, so a missing license file is a false
     * result, not a Failure.
     */
    fun isCloudLicenseFileExists(): Boolean
    fun isLifetimeLicenseFileExists(): Boolean

    fun deviceSystemInfoFilePath(): String
    /**
     * It returns Unit, so a failed write is invisible to the caller through the return value.
     */
    fun writeSystemInfoIntoFile(message: String)

    /**
     * The bitmap and title come from the caller, while the PNG format is fixed by the method
     * itself.
     */
    fun saveBitmapPngToSystemPicturesDir(bitmap: Bitmap, title: String): Either<Failure, Boolean>

    /**
     * These are const val, so their values are inlined into callers at compile time, and changing
     * one means recompiling every module that uses it.
     */
    companion object {
        // --------------- Directory names ---------------------------------------------------------
        const val APP_DIR_NAME = "app"
        const val LOGGER_DIR_NAME = "logs"
        const val SYSTEM_DIR_NAME = "system"
        const val PRINTING_DIR_NAME = "print"
        const val PRN_MASK_DIR_NAME = "PrnMask"
        const val EMULATOR_DIR_NAME = "emulator"
        const val EMULATOR_EXCHANGE_DIR_NAME = "exchange"
        const val EMULATOR_RESPONSE_DIR_NAME = "response"
        const val FRONTOL_DIR_NAME = "Frontol"
        const val DATA_MOBILE_DIR = "DataMobileX"

        // Root subdir names
        const val BASE_DIR_NAME = "base"
        // "log" here and LOGGER_DIR_NAME "logs" are different strings, so picking the wrong
        // constant addresses a different folder.
        const val LOG_DIR_NAME = "log"
        const val BACKUP_DIR_NAME = "backup"
        const val UPDATE_DIR_NAME = "update"
        const val OUT_DIR_NAME = "out"
        const val IN_DIR_NAME = "in"
        const val OTHERS_DIR_NAME = "others"
        const val CERTIFICATES_DIR_NAME = "cert"

        // Subdir names
        const val DEFAULT_PROFILE_NAME = "default"

        const val LOG_NETWORK_DIR_NAME = "network"
        // This is a date pattern of two-digit day, two-digit month and four-digit year joined by
        // underscores. It contains no slashes, so the formatted text can serve as a single folder
        // name.
        const val LOG_NETWORK_DIR_NAME_FORMAT = "dd_MM_yyyy"

        const val LOG_CRPT_DIR_NAME = "crpt_logs"
        // It holds the same pattern as LOG_NETWORK_DIR_NAME_FORMAT but is a separate constant, so
        // changing one leaves the others alone.
        const val LOG_CRPT_DIR_NAME_FORMAT = "dd_MM_yyyy"

        const val LOG_CLOUD_DIR_NAME = "cloud"
        const val LOG_CLOUD_DIR_NAME_FORMAT = "dd_MM_yyyy"

        const val RESOURCES_DIR_NAME = "Resources"
        const val FILES_DIR_NAME = "files"

        const val RESOURCE_IMAGES_DIR_NAME = "Images"
        const val RESOURCE_IMAGES_DOCS_DIR_NAME = "docs"

        const val DM_IMAGES_DIR_NAME = "DMImages"

        const val SOUNDS_DIR_NAME = "Sounds"

        const val SHARED_PREFERENCES_DIR = "shared_prefs"
        const val SYSTEM_DATA_DATABASES = "databases"

        // ---------------- File names ------------------------------------------------------------
        const val SYSTEM_SETTINGS_ZIP_FILE_NAME = "dm_app_data.zip"

        // Profile files
        const val JSON_SETTINGS_FILE_NAME = "dmsettings.json"

        const val ART_PREVIEW_IMAGE_FILE_NAME = "preview.jpg"
        const val DEVICE_SYSTEM_INFO_FILE_NAME = "device.info"

        // -------------------- Default values ---------------------------------------------------
        const val DATE_TIME_STAMP_MASK = "dd_MM_yyyy_HH:mm"

        // ------------------------------------- Exchange files names ----------------------------
        const val PART_EXCEL_FILENAME_ARTS = "_arts"
        // Several fragments are prefixes of others: "arts" of "artsegais" and "arts_doc", and
        // "barcodes" of "barcodes_doc". Matching file names with startsWith or contains can
        // therefore confuse them.
        const val PART_EXCHANGE_FILENAME_ARTS = "arts"
        const val PART_EXCHANGE_FILENAME_ARTS_EGAIS = "artsegais"
        const val PART_EXCHANGE_FILENAME_ARTS_DOC = "arts_doc"
        const val PART_EXCHANGE_FILENAME_BARCODES = "barcodes"
        const val PART_EXCHANGE_FILENAME_BARCODES_DOC = "barcodes_doc"
        const val PART_EXCHANGE_FILENAME_TEMPLATES = "templates"
        const val PART_EXCHANGE_FILENAME_BARCODE_TEMPLATES = "bctemplates"
        const val PART_EXCHANGE_FILENAME_USERS = "users"
        const val PART_EXCHANGE_FILENAME_WAREHOUSES = "warehouses"
        const val PART_EXCHANGE_FILENAME_CELLS = "cells"
        const val PART_EXCHANGE_FILENAME_DOC = "doc"
        const val PART_EXCHANGE_FILENAME_CLIENTS = "clients"

        // "marks" is a prefix of "marksegais" and is contained in "printmarks", so a contains
        // check on "marks" matches all three.
        const val PART_EXCHANGE_FILENAME_MARKS = "marks"
        const val PART_EXCHANGE_FILENAME_MARKS_EGAIS = "marksegais"
        const val PART_EXCHANGE_FILENAME_PRINT_MARKS = "printmarks"
        const val PART_EXCHANGE_FILENAME_UNITS = "units"

        const val PART_EXCHANGE_FILENAME_CRPT_KEY = "crpt_key"

        const val PART_EXCHANGE_FILENAME_SN_TYPES = "sn_types"
        const val PART_EXCHANGE_FILENAME_FORMS = "userbooks"
        const val PART_EXCHANGE_FILENAME_FORM_CONTENT = "bookelements"
        const val PART_EXCHANGE_FILENAME_FORM_CONTENT_VALUES = "steplinks"
        const val PDF_MANUAL_FILE_NAME = "Manual_DM_Android.pdf"
        const val LICENSE_FILE_NAME = "datamobilex.lic"
        // LICENSE_FILE_NAME is a suffix of this name, so an endsWith check for the lifetime
        // license file also matches the cloud license file.
        const val CLOUD_LICENSE_FILE_NAME = "dmcloud_datamobilex.lic"

        // ------------------------------------- Error log file name -----------------------------
        const val ERROR_LOG_FILE_NAME = "errors.log"

        // ------------------------------------ Print mask subdirectory names --------------------
        const val PRN_MASK_ART_DIR_NAME = "art"

        // "art" is a prefix of "art_in_doc". Also, "doc" here has the same value as
        // PART_EXCHANGE_FILENAME_DOC while being a separate constant.
        const val PRN_MASK_ART_IN_DOC_DIR_NAME = "art_in_doc"

        const val PRN_MASK_DOC_PACK_DIR_NAME = "upl"

        const val PRN_MASK_DOC_DIR_NAME = "doc"
        const val PRN_MASK_BARCODE_COPY_DIR_NAME = "copybarcode"

        const val PRN_MASK_KIZ_DIR_NAME = "km"

        const val PRN_MASK_PROMO_ART_DIR_NAME = "promoart"

        // Mask common for all print templates
        const val PRN_MASK_ALL_DIR_NAME = "all"
    }
}
