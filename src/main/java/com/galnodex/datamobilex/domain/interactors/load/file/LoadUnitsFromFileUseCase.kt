/*
 * Imports unit records from an exchange file into the units repository. run gets a reader for the
 * file from LocalStorageRepository and passes any Left failure straight through. Otherwise it
 * hands the reader to loadFromFile inside use, so the reader is closed afterwards. loadFromFile
 * skips the header line and reads the file type from the second line, clearing all units first in
 * clear mode. It then maps and applies each remaining row, reporting progress and row errors
 * through the optional listener.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileUnitItemToUnitMapper
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.BufferedReader
import kotlinx.coroutines.yield

class LoadUnitsFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val unitsRepository: UnitsRepository
) : UseCase<LoadUnitsFromFileUseCase.Result, LoadUnitsFromFileUseCase.Params>() {

    data class Params(
        val fileName: String, val encoding: Encoding, val listener: LoadDataListener?
    )

    data class Result(
        val isSuccess: Boolean, val qtyLoaded: Int
    )

    override suspend fun run(params: Params): Either<Failure, Result> {
        return when (val content = localStorageRepository.getContentExchangeFile(
            params.fileName, params.encoding
        )) {
            is Either.Left -> Either.Left(content.a)
            is Either.Right -> content.b.use { reader -> loadFromFile(reader, params.listener) }
        }
    }

    private suspend fun loadFromFile(
        reader: BufferedReader, listener: LoadDataListener?
    ): Either<Failure, Result> {
         // Пропускаем строку с заголовками.
        reader.readLine()
        // Получаем тип файла.
        val fileType = ExchangeFileType.fromCode(reader.readLine()!!)
        // Удаляем все единицы.
        if (fileType == ExchangeFileType.LOAD_WITH_CLEAR) {
            // This runs before any row is read, so a file whose rows all fail still leaves the
            // table empty.
            unitsRepository.removeAll()
        }
        // Начинаем считывать весь файл.
        var qtyLoaded = 0
        // row keeps the raw line so the catch block can report it inside LoadRow.
        var row: String? = reader.readLine()
        while (row != null) {
            // yield sits outside the try, so a cancellation raised here ends the loop instead of
            // being caught as a row error.
            yield()
            try {
                // Получаем обьект из строки файла.
                val dto = FileUnitItemToUnitMapper().map(row)
                // Загружаем данные.
                if (fileType == ExchangeFileType.LOAD_WITH_CLEAR) {
                    // In clear mode every row is inserted and its operation field is ignored.
                    if (unitsRepository.insertEither(dto.unit) is Either.Left) {
                        // error throws IllegalStateException, sending a rejected row into the same
                        // catch as a mapping failure, so it is reported and not counted.
                        error("Unit row rejected by repository")
                    }
                } else {
                    if (dto.operation == ExchangeItemType.DELETE) {
                        if (unitsRepository.removeById(dto.unit.id) is Either.Left) {
                            error("Unit row rejected by repository")
                        }
                    } else {
                        if (unitsRepository.updateOrInsertEither(dto.unit) is Either.Left) {
                            error("Unit row rejected by repository")
                        }
                    }
                }
                // Only rows that were mapped and applied are counted.
                qtyLoaded++
                if (qtyLoaded % 10 == 0) {
                    // Progress is reported after every tenth success, e.g. at 10 and 20. A final
                    // count such as 27 reaches the caller only through Result.
                    listener?.onBookProgressChanged(LoadDataListener.Book.Units, qtyLoaded)
                }
            } catch (e: Exception) {
                listener?.onBookLoadError(
                    LoadDataListener.Book.Units,
                    Failure.MainFailure.Dictionary.LoadRow(row),
                    qtyLoaded
                )
                e.printStackTrace()
            }
            // Reading goes on after a failed row, so one bad line does not stop the load.
            row = reader.readLine()
        }

        // isSuccess is true even when some rows failed. Those rows are reported only through
        // onBookLoadError.
        return Either.Right(Result(isSuccess = true, qtyLoaded = qtyLoaded))
    }
}
