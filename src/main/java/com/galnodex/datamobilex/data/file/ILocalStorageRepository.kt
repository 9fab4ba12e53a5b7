/*
 * Declares the local file storage contract and the folder and file names that both local and FTP
 * code build paths from. Implementations check and create the app folders, report runtime
 * permission and migration state, and open exchange files as a BufferedReader in a chosen
 * encoding, wrapped in Either.
 */
package com.galnodex.datamobilex.data.file

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import java.io.BufferedReader

/**
 * Интерфейс репозитроия для работы с файлами.
 */
interface ILocalStorageRepository {

    /**
     * These are bare name segments that implementations join into paths. For example, the legacy
     * repository builds its profile path as root/DataMobileX/default. The FTP interface takes in,
     * out, others and print from here.
     */
    companion object {
        const val BASE_DIR_NAME = "base"
        const val BACKUP_DIR_NAME = "backup"
        const val RESOURCES_DIR_NAME = "Resources"
        const val FILES_DIR_NAME = "files"
        const val IN_DIR_NAME = "in"
        const val OUT_DIR_NAME = "out"
        const val LOG_DIR_NAME = "log"
        const val LOG_NETWORK_DIR_NAME = "network"
        const val LOG_NETWORK_DIR_NAME_FORMAT = "dd_MM_yyyy"
        const val PRINTING_DIR_NAME = "print"
        const val OTHERS_DIR_NAME = "others"
        const val PRN_MASK_DIR_NAME = "PrnMask"
        const val RESOURCE_IMAGES_DIR_NAME = "Images"
        const val RESOURCE_IMAGES_DOCS_DIR_NAME = "docs"
        const val SOUNDS_DIR_NAME = "Sounds"
        const val DM_IMAGES_DIR_NAME = "DMImages"
        const val CERTIFICATES_DIR_NAME = "cert"
        const val APP_UPDATE_DIR_NAME = "appUpdate"
        const val DEFAULT_PROFILE_NAME = "default"
        const val JSON_SETTINGS_FILE_NAME = "dmsettings.json"
        const val BARCODE_TEMPLATES_FILE_NAME = "TemplateXMLFile.xml"
        const val ERROR_LOG_FILE_NAME = "errors.log"
        const val LICENSE_FILE_NAME = "datamobilex.lic"
        const val PDF_MANUAL_FILE_NAME = "Manual_DM_Android.pdf"
        const val LOGGER_DIR_NAME = "logs"
        const val SYSTEM_DIR_NAME = "system"
        const val DATA_MOBILE_DIR = "DataMobileX"
        const val FRONTOL_DIR_NAME = "Frontol"
        const val EMULATOR_DIR_NAME = "emulator"
        const val EMULATOR_EXCHANGE_DIR_NAME = "exchange"
        const val EMULATOR_RESPONSE_DIR_NAME = "response"
        const val SYSTEM_SETTINGS_ZIP_FILE_NAME = "dm_app_data.zip"
        const val DATE_TIME_STAMP_MASK = "dd_MM_yyyy_HH:mm"
    }

    /**
     * isVerifyFrontol decides whether the Frontol folders are checked as well. The legacy
     * implementation verifies its profile folder before delegating.
     */
    fun verifyAppDirs(isVerifyFrontol: Boolean)

    fun hasRuntimePermissions(): Boolean

    fun wasMigrated(): Boolean

    /**
     * encoding names the charset used to decode the file. Errors come back as a Left instead of
     * being thrown.
     */
    fun getContentExchangeFile(fileName: String, encoding: String): Either<Failure, BufferedReader>
}
