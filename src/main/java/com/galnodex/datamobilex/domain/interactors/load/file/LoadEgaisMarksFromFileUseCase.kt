/*
 * Loads EGAIS mark records from an exchange file into the local database. run gets the file
 * content from localStorageRepository and returns a failure unchanged. Otherwise it passes the
 * reader to loadFromFile inside use, so the reader is closed afterwards. loadFromFile reads two
 * header lines, may clear the table, then maps and stores each remaining line, reporting through
 * the optional listener.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.EgaisMarksRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileEgaisMarkItemToEgaisMarkMapper
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

import java.io.BufferedReader

import kotlinx.coroutines.yield

/**
 * UseCase выполняет загрузку справочника ШК Егаис из файла обмена
 * в локальную БД.
 *
 * @property localStorageRepository [LocalStorageRepository]
 */
class LoadEgaisMarksFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val egaisMarksRepository: EgaisMarksRepository,
    private val licenseProvider: LicenseProvider,
) : UseCase<LoadEgaisMarksFromFileUseCase.Result, LoadEgaisMarksFromFileUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val contentExchangeFile = localStorageRepository.getContentExchangeFile(
            fileName = params.fileName,
            encoding = params.encoding,
        )

        return when (contentExchangeFile) {
            is Either.Left -> Either.Left(contentExchangeFile.a)
            is Either.Right -> (contentExchangeFile.b as BufferedReader).use { reader ->
                loadFromFile(
                    reader = reader,
                    listener = params.listener,
                )
            }
        }
    }

    private suspend fun loadFromFile(
        reader: BufferedReader,
        listener: LoadDataListener?,
    ): Either<Failure, Result> {

        // The first line is skipped and the second gives the load mode, so a file with fewer than
        // two lines throws from the !! below.
        reader.readLine() // Пропускаем заголовок
        val headerItems = ExchangeFileType.fromCode(reader.readLine()!!)

        // In clear mode the table is emptied before any row is read, so every row can simply be
        // inserted.
        if (headerItems == ExchangeFileType.LOAD_WITH_CLEAR)
            egaisMarksRepository.removeAll()

        val rows: Sequence<String> = reader.lineSequence()
        var rowNo = 0


        for (row in rows) {
            //Проверяем,не надо ли отменить операцию
            yield()

            try {

                val mapper = FileEgaisMarkItemToEgaisMarkMapper()
                val item = mapper.map(
                    from = row,
                )

                // Clear mode always inserts and ignores the row's operation; otherwise a DELETE
                // row removes by barcodeFull and any other operation updates or inserts.
                val rowResult = if (headerItems == ExchangeFileType.LOAD_WITH_CLEAR)
                    egaisMarksRepository.insertEither(item.egaisMark)
                else if (item.operation == ExchangeItemType.DELETE)
                    egaisMarksRepository.removeByPdfBarcodeEither(item.egaisMark.barcodeFull)
                else
                    egaisMarksRepository.updateOrInsertEither(item.egaisMark)
                // Turning a Left into an exception sends storage failures to the same catch as
                // mapping errors, so rowNo is not advanced for that row.
                if (rowResult is Either.Left) throw IllegalStateException("Row was not stored")

                // Progress fires only when the count reaches a multiple of 100, for example after
                // rows 100 and 200 but not at 250.
                rowNo++

                if (rowNo % 100 == 0) listener?.onBookProgressChanged(
                    book = LoadDataListener.Book.EgaisMarks,
                    qtyLoaded = rowNo
                )

            } catch (e: Exception) {
                // A failed row is reported with its raw text and the count so far, and the loop
                // continues with the next line.
                listener?.onBookLoadError(
                    book = LoadDataListener.Book.EgaisMarks,
                    failure = Failure.MainFailure.Dictionary.LoadRow(row),
                    qtyLoaded = rowNo
                )
                e.printStackTrace()
            }
        }
        // isSuccess is true even when rows failed; for example, 3 failures among 103 lines gives
        // qtyLoaded 100.
        return Either.Right(Result(isSuccess = true, qtyLoaded = rowNo))
    }

    data class Params(
        val fileName: String,
        val encoding: Encoding,
        val listener: LoadDataListener?,
    )

    data class Result(
        val isSuccess: Boolean,
        val qtyLoaded: Int,
    )
}
