/*
 * Exports every stored barcode template as one text file and sends it to the destination chosen in
 * the accounting exchange settings. run builds a timestamped file name and renders the content
 * once with getData. It then dispatches on the exchange type. FTP receives the string, Yandex Disk
 * receives a file that is first written locally, and any other type only writes the local file.
 * Whatever the chosen path returns is passed back unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.barcode.templates

import android.content.Context
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.common.extensions.getCurrentTimeAndDate
import com.galnodex.datamobilex.common.extensions.startScanAsFile
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.repositories.mappers.FromBarcodeTemplateToFileFormatString
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.nio.charset.Charset

class UnloadBarcodeTemplatesUseCase(
    private val context: Context,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val ftpRepository: FTPRepository,
    private val yandexDiskRepository: YandexDiskRepository,
    private val settingsManager: SettingsManager,
    private val localStorageRepository: LocalStorageRepository
) : UseCase<Boolean, UnloadBarcodeTemplatesUseCase.Params>() {

    override suspend fun run(params: Params) : Either<Failure, Boolean> {
        // The pattern is day, month and year followed by hour, minute and second, so exports
        // within the same second get the same name.
        val fileName = "BCTemplates_${getCurrentTimeAndDate("ddMMyyyy_HHmmss")}.dm"
        val data = getData()
        val unloadResult = when(settingsManager.exchange().accounting.type) {
            AccountingExchangeType.FTP -> unloadToFtp(fileName, data)
            AccountingExchangeType.YA_DISK -> unloadToYandexDisk(fileName, data)
            else -> unloadToLocal(fileName, data)
        }
        return unloadResult
    }

    private fun getData(): String {
        var data = ""
        // When enabled, the byte order mark is the very first character, ahead of the header.
        if (settingsManager.exchange().accounting.isUseEncodingBom) {
            data += "\uFEFF"
        } // if
        // Header
        data += barcodeTemplatesManager.getAll().size.plus(1).toString() + "\n"
        // The header is two lines: the count appended above is the template total plus one (3
        // templates give 4), followed by the LOAD_WITH_CLEAR code.
        data += ExchangeFileType.LOAD_WITH_CLEAR.code + "\n"

        // Body
        data += barcodeTemplatesManager.getAll()
            .joinToString("\n") {
                // Lines are joined with no trailing newline; with no templates the body is empty
                // and the data ends after the header.
                FromBarcodeTemplateToFileFormatString().map(it)
            }
        return data
    }

    private fun unloadToLocal(fileName: String, data: String) : Either<Failure, Boolean> =
        try {
            // If the file already exists, createNewFile leaves it in place and FileOutputStream
            // truncates it, so the old content is replaced.
            val file = File(localStorageRepository.outPath(), fileName)
            file.createNewFile()
            // The charset name comes from the unload encoding setting; an unknown name makes
            // Charset.forName throw, which ends in UnloadError.
            val charset = settingsManager.exchange().accounting.encodingUnload
                .let { Charset.forName(it.code) }
            val writer = BufferedWriter(OutputStreamWriter(FileOutputStream(file), charset))
            // use flushes and closes the writer before the file is passed to the scan.
            writer.use { it.write(data) }

            file.startScanAsFile(context)

            Either.Right(true)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from creating, encoding or writing the file becomes an UnloadError
            // that carries it.
            Either.Left(Failure.FeatureFailure.BarcodeTemplates.UnloadError(e))
        }

    /**
     * FTP gets the rendered string directly, and no local copy is written on this path.
     */
    private fun unloadToFtp(fileName: String, data: String) : Either<Failure, Boolean> =
        ftpRepository.unloadBarcodeTemplates(fileName, data)

    private fun unloadToYandexDisk(fileName: String, data: String) : Either<Failure, Boolean> {
        // Создаем файл в папке приложения
        val localResult = unloadToLocal(fileName, data)
        // A failed local write stops here, so no upload is attempted.
        if (localResult is Either.Left) return localResult
        // Обращаемся к созданному файлу и передаем его на сервер(Яндекс диск)
        val file = File(localStorageRepository.outPath(), fileName)
        return yandexDiskRepository.unloadBarcodeTemplates(file)
    }

    /**
     * Empty type that fills the UseCase parameter slot; the export takes no input.
     */
    class Params
}
