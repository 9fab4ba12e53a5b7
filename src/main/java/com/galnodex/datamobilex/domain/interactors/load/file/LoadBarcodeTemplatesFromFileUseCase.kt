/*
 * Loads barcode templates from an exchange file into the database. run opens the file through the
 * local storage repository and passes any failure straight back. On success it hands the reader to
 * loadFromFile. loadFromFile skips the first line, reads the exchange file type from the second
 * and may clear the stored templates. It maps each remaining row, inserts all mapped templates in
 * one batch, then asks the manager to refresh. Rows that fail to map are reported to the optional
 * listener and skipped.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileBarcodeTemplateItemToBarcodeTemplateMapper
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import kotlinx.coroutines.yield
import java.io.BufferedReader

/**
 * Юзкейс загрузки шаблона штрихкода из файла
 *
 * [localStorageRepository] - репозиторий файлов
 * [barcodeTemplatesRepository] - репозиторий шаблонов штрихкода
 * [barcodeTemplatesManager] - менеджер шаблонов штрихкода
 */
class LoadBarcodeTemplatesFromFileUseCase(
        private val localStorageRepository: LocalStorageRepository,
        private val barcodeTemplatesRepository: BarcodeTemplatesRepository,
        private val barcodeTemplatesManager: BarcodeTemplatesManager,
) : UseCase<LoadBarcodeTemplatesFromFileUseCase.Result, LoadBarcodeTemplatesFromFileUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val openFileResult = localStorageRepository.getContentExchangeFile(params.fileName, params.encoding)
        return when (openFileResult) {
            is Either.Left -> {
                Either.Left(openFileResult.a)
            }
            is Either.Right -> {
                // use closes the reader after loading, even if loadFromFile throws.
                openFileResult.b.use { loadFromFile(it, params.listener) }
            }
        }
    }

    private suspend fun loadFromFile(reader: BufferedReader, listener: LoadDataListener?): Either<Failure, Result> {
        // The first line is discarded unread; only the second line's code decides the load mode.
        reader.readLine()
        // Requires at least two lines; a shorter file throws here, outside the per-row catch.
        val fileType = ExchangeFileType.fromCode(reader.readLine()!!)
        if (fileType == ExchangeFileType.LOAD_WITH_CLEAR) {
            // Clearing happens before any row is parsed, so a file whose rows all fail still
            // leaves the table empty.
            barcodeTemplatesRepository.removeAll()
        }
        val barcodeTemplateItems = mutableListOf<BarcodeTemplateEntity>()
        var loadedRecordCount = 0
        var fileRow = reader.readLine()
        while (fileRow != null) {
            // Suspends between rows so the coroutine can be cancelled or give way to others.
            yield()
            try {
                val loadedItem = FileBarcodeTemplateItemToBarcodeTemplateMapper().map(fileRow)
                loadedItem.barcodeTemplate.let {
                    barcodeTemplateItems.add(it)
                }
                loadedRecordCount++
                if (loadedRecordCount % 10 == 0) {
                    listener?.onBookProgressChanged(
                            book = LoadDataListener.Book.BarcodeTemplates,
                            qtyLoaded = loadedRecordCount
                    )
                }
            } catch (e: Exception) {
                // A bad row is reported with its text and the count so far. It is not counted, and
                // loading goes on with the next row.
                listener?.onBookLoadError(
                        book = LoadDataListener.Book.BarcodeTemplates,
                        failure = Failure.MainFailure.Dictionary.LoadRow(fileRow),
                        qtyLoaded = loadedRecordCount
                )
                e.printStackTrace()
            }
            fileRow = reader.readLine()
        }

        // Templates are written only after the whole file is read. If reading throws earlier, none
        // of the mapped rows are stored.
        barcodeTemplatesRepository.insertList(barcodeTemplateItems)
        barcodeTemplatesManager.refreshBarcodeTemplates()

        // isSuccess is always true here, even when some rows failed. qtyLoaded counts only the
        // mapped rows.
        return Either.Right(
                Result(
                        isSuccess = true,
                        loadedRecordCount,
                )
        )
    }


    data class Params(val fileName: String, val encoding: Encoding, val listener: LoadDataListener?)

    data class Result(
            val isSuccess: Boolean,
            val qtyLoaded: Int,
    )

}
