/*
 * Declares the remote exchange contract on Yandex Disk: folder and file path getters, most of them
 * derived from ExchangeYaDiskSettings, along with unloads of documents, articles, barcodes and
 * system data. It also covers listing the in folder and moving JSON settings and printer files.
 * Every transfer returns Either, so a failed remote operation comes back as a Failure value rather
 * than an exception.
 */
package com.galnodex.datamobilex.data.file

import com.galnodex.component.exchange.ExchangeItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeYaDiskSettings

import java.io.File

interface YandexDiskRepository {

    /**
     * The first three getters take no settings, while the rest need ExchangeYaDiskSettings to
     * build their paths.
     */
    fun pathToExchangeDir(): String
    fun pathToUpdateDir(): String
    fun pathToFrontolDir(): String
    fun pathToInDir(settings: ExchangeYaDiskSettings): String
    fun pathToOthersDir(settings: ExchangeYaDiskSettings): String
    fun pathToOutDir(settings: ExchangeYaDiskSettings): String
    fun pathToPrintDir(settings: ExchangeYaDiskSettings): String
    fun pathToDeviceDir(settings: ExchangeYaDiskSettings): String
    fun pathToExportDir(settings: ExchangeYaDiskSettings): String
    fun pathToImportDir(settings: ExchangeYaDiskSettings): String
    fun pathToExportFile(settings: ExchangeYaDiskSettings): String
    fun pathToImportFile(settings: ExchangeYaDiskSettings): String

    fun defaultDirs(settings: ExchangeYaDiskSettings): List<ExchangeItem.Folder>

    fun continueDoc(docRowId: String): Either<Failure, Boolean>

    // Unloads
    fun unloadDoc(
        file: File
    ): Either<Failure, Boolean>

    fun unloadDocToFrontol(
        file: File
    ): Either<Failure, Boolean>

    fun unloadArts(file: File): Either<Failure, Boolean>
    fun unloadBarcodes(file: File): Either<Failure, Boolean>
    fun unloadBarcodeTemplates(file: File): Either<Failure, Boolean>
    /**
     * Unlike the other unloads, this one succeeds with a String rather than a Boolean.
     */
    fun unloadSystemData(zipFile: File): Either<Failure, String>

    // Uploads
    fun getFilesInInFolder(): Either<Failure, List<String>>

    // Save json settings file
    fun saveSettingsJson(jsonSettingsFile: File): Either<Failure, Unit>

    // Load json settings file
    fun loadSettingsJson(exportFile: File): Either<Failure, String>

    fun savePrinterDataFile(file: File): Either<Failure, Boolean>

    companion object {
        const val FRONTOL_DIR_NAME = "Frontol"

        // This differs from LocalStorageRepository.UPDATE_DIR_NAME "update", so the remote and
        // local update folder names are not interchangeable.
        const val UPDATE_DIR_NAME = "appUpdate"

        // Unlike the other names, this is a lone slash, the root marker rather than a folder name.
        const val EXCHANGE_DIR_NAME = "/"

        // Root Sub Directories
        const val IN_DIR_NAME = "in"
        const val OUT_DIR_NAME = "out"
        const val OTHERS_DIR_NAME = "others"
        const val PRINT_DIR_NAME = "print"
    }
}
