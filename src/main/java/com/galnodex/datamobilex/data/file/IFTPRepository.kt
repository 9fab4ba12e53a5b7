/*
 * Declares the FTP exchange contract. Most methods write a named text file and report success as a
 * Boolean. Others move the settings JSON, upload a system zip, count incoming files or reopen a
 * document. Every result is an Either, with a Failure in the Left branch.
 */
package com.galnodex.datamobilex.data.file

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import java.io.File

/**
 * Интерфейс репозитроия для работы с FTP
 */
interface IFTPRepository {

    /**
     * The folder names reuse the local storage constants, so the remote and local trees share
     * names. The settings paths resolve to /DataMobile/in/others/ for import and
     * /DataMobile/out/others/ for export.
     */
    companion object {
        const val FRONTOL_DIR = "Frontol"
        const val EXCHANGE_DIR = "DataMobile"
        const val IN_DIR_NAME = ILocalStorageRepository.IN_DIR_NAME
        const val OUT_DIR_NAME = ILocalStorageRepository.OUT_DIR_NAME
        const val OTHERS_DIR_NAME = ILocalStorageRepository.OTHERS_DIR_NAME
        const val PRINT_FOLDER = ILocalStorageRepository.PRINTING_DIR_NAME
        const val PATH_TO_IMPORT_SETTINGS = "/$EXCHANGE_DIR/$IN_DIR_NAME/$OTHERS_DIR_NAME/"
        const val PATH_TO_EXPORT_SETTINGS = "/$EXCHANGE_DIR/$OUT_DIR_NAME/$OTHERS_DIR_NAME/"
    }

    fun unloadDoc(fileName: String, data: String) : Either<Failure, Boolean>

    fun unloadDocToFrontol(fileName: String, data: String) : Either<Failure, Boolean>

    fun unloadArts(fileName: String, data: String) : Either<Failure, Boolean>

    fun unloadBarcodeTemplates(fileName: String, data: String) : Either<Failure, Boolean>

    fun unloadBarcodes(fileName: String, data: String) : Either<Failure, Boolean>

    fun loadSettingsJsonFromFTP() : Either<Failure, String>

    fun saveSettingsJsonToFTP(jsonSettings: String) : Either<Failure, UseCase.None>

    fun writeTextToFile(fileName: String, data: String, directory: String) : Either<Failure, Boolean>

    fun createPrinterDataFile(fileName: String, data: String) : Either<Failure, Boolean>

    fun unloadSystemData(zipFile : File): Either<Failure, String>

    fun getCountOfFilesInInFolder() : Either<Failure, Int>

    fun reopenDoc(docRowId: String) : Either<Failure, Boolean>
}
