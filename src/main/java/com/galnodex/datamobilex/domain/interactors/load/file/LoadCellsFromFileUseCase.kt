/*
 * Imports a cell exchange text file into the cells table. run gets a reader for the named file in
 * the given encoding from the local storage repository and passes a Left failure through
 * unchanged. Otherwise it hands the reader to loadFromFile inside use, so the reader is closed
 * whether loading finishes or throws. loadFromFile skips a header line, reads the exchange mode
 * from the second line, then maps each later line to a cell and writes it. Progress and per-line
 * errors go to the optional listener, and a failed line does not stop the import.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import android.database.sqlite.SQLiteConstraintException
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileCellItemToCellMapper
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.BufferedReader
import kotlinx.coroutines.yield

class LoadCellsFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val cellsRepository: CellsRepository
) : UseCase<LoadCellsFromFileUseCase.Result, LoadCellsFromFileUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, Result> {
        return when (val content = localStorageRepository
            .getContentExchangeFile(params.fileName, params.encoding)) {
            is Either.Left -> Either.Left(content.a)
            is Either.Right -> content.b.use { bufferedReader ->
                loadFromFile(bufferedReader, params.listener)
            }
        }
    }

    private suspend fun loadFromFile(
        bufferedReader: BufferedReader,
        listener: LoadDataListener?
    ): Either<Failure, Result> {
        // Counts only lines written without an exception, so it is both the progress figure and
        // qtyLoaded; for example, 250 data lines with 3 failures give 247.
        var itemNumber = 0
        var line: String?

        // Пропускаем первую строку
        bufferedReader.readLine()
        // Получаем текущий тип перезаписи данных
        val fileType = ExchangeFileType.fromCode(bufferedReader.readLine()!!)
        // Если файл полностью перезаписывающий, то очищаем таблицу
        if (fileType == ExchangeFileType.LOAD_WITH_CLEAR) cellsRepository.removeAll()

        line = bufferedReader.readLine()
        while (line != null) {
            // Makes each row a cancellation point and lets other coroutines run during a long
            // import.
            yield()
            try {
                // Собираем объект из строки
                val fileCellItem = FileCellItemToCellMapper().map(line)
                val exchangeItem = fileCellItem.cell

                // In clear mode every row is a plain insert, even one marked DELETE; in other
                // modes DELETE removes by barcode and any other operation is an upsert.
                if (fileType == ExchangeFileType.LOAD_WITH_CLEAR) {
                    // Insert объект
                    cellsRepository.insert(exchangeItem)
                } else { // Если не полноценная загрузка
                    // Если предполагалось удаление объекта
                    if (fileCellItem.operation == ExchangeItemType.DELETE) {
                        // То удаление этого объекта из БД
                        cellsRepository.removeCell(exchangeItem.barcode)
                    } else {
                        // В противном случае сохранить его в БД
                        cellsRepository.insertOrUpdate(exchangeItem)
                    }
                }
                // Отправка данных о текущем прогрессе загрузки справочника
                itemNumber++
                if (itemNumber % 100 == 0) { // Вызываем каждые 100 элементов
                    // Fires at counts 100, 200 and so on; with 250 rows it fires twice, and the
                    // final count appears only in Result.
                    listener?.onBookProgressChanged(
                        LoadDataListener.Book.Cells,
                        itemNumber
                    )
                }
            } catch (ex: SQLiteConstraintException) {
                // Ошибка записи в БД данных загруженного элемента справочника
                listener?.onBookLoadError(
                    LoadDataListener.Book.Cells,
                    Failure.MainFailure.Dictionary.WriteRowDb(ex.message),
                    itemNumber
                )
                // The constraint case must be caught before Exception, which would also match it;
                // the count passed is rows written so far, not the failing line's position.
                ex.printStackTrace()
            } catch (ex: Exception) {
                // Ошибка парсинга строки и сохранения её в БД
                listener?.onBookLoadError(
                    LoadDataListener.Book.Cells,
                    Failure.MainFailure.Dictionary.LoadRow(line),
                    itemNumber
                )
                ex.printStackTrace()
            }

            // Получаем следующую строку
            line = bufferedReader.readLine()
        }

        // isSuccess is always true here, because row failures are reported only through the
        // listener.
        return Either.Right(
            Result(
                isSuccess = true,
                qtyLoaded = itemNumber
            )
        )
    }

    data class Result(
        val isSuccess: Boolean,
        val qtyLoaded: Int
    )

    data class Params(
        val fileName: String,
        val encoding: Encoding,
        val listener: LoadDataListener?
    )
}
