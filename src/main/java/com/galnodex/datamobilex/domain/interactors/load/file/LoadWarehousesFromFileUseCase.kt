/*
 * Loads warehouses from an exchange file into the warehouse repository, one line per row. run
 * opens the file through the local storage repository and hands the reader to loadFromFile, which
 * closes it when done. The file's second line chooses the mode: a clearing load empties the
 * repository and then inserts every row, while any other mode applies each row's own delete or
 * update-or-insert operation. A failing row is reported to the listener and skipped, and progress
 * is reported every 100 loaded rows.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileWarehouseItemToArtMapper
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import kotlinx.coroutines.yield
import java.io.BufferedReader

class LoadWarehousesFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val warehousesRepository: WarehousesRepository
) : UseCase<LoadWarehousesFromFileUseCase.Result, LoadWarehousesFromFileUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        when (val reader = localStorageRepository.getContentExchangeFile(params.fileName, params.encoding)) {
            is Either.Left -> return Either.Left(reader.a)
            is Either.Right -> {
                // use closes the reader even though the result is returned from inside the block.
                reader.b.use { r ->
                    return loadFromFile(r, params.listener)
                }
            }
        }
    }

    private suspend fun loadFromFile(
        reader: BufferedReader,
        listener: LoadDataListener?
    ): Either<Failure, Result> {
        // The first line is read and not used; the next line holds the exchange file type code.
        var readerLine = reader.readLine()
        var qty = 0

        readerLine = reader.readLine()
        val loadFileType = ExchangeFileType.fromCode(readerLine!!)
        if (loadFileType == ExchangeFileType.LOAD_WITH_CLEAR) {
            warehousesRepository.removeAll()
        }

        readerLine = reader.readLine()
        while (readerLine != null) {
            // Cancellation is checked before each row, so rows already written stay in place.
            yield() // Слушаем события отмены корутины
            try {
                val rowResult: Any? = when (loadFileType) {
                    ExchangeFileType.LOAD_WITH_CLEAR -> warehousesRepository.insertEither(
                        FileWarehouseItemToArtMapper().map(readerLine).warehouse
                    )

                    else -> {
                        val warehousePair = FileWarehouseItemToArtMapper().map(readerLine)
                        if (warehousePair.operation == ExchangeItemType.DELETE) {
                            warehousesRepository.removeById(warehousePair.warehouse.id)
                        } else {
                            warehousesRepository.updateOrInsertEither(warehousePair.warehouse)
                        }
                    }
                }

                // A Left is turned into an exception, so repository failures and mapper exceptions
                // share the same catch path.
                if (rowResult is Either.Left<*>) {
                    throw IllegalStateException(rowResult.a.toString())
                }

                // Counts only rows without error; with 250 rows of which 3 fail, qty ends at 247.
                qty++

                if (qty % 100 == 0 && listener != null) {
                    listener.onBookProgressChanged(LoadDataListener.Book.Warehouses, qty)
                }
            } catch (e: Exception) {
                // The raw line and the count so far go to the listener, and loading continues with
                // the next line.
                listener?.onBookLoadError(
                    LoadDataListener.Book.Warehouses,
                    Failure.MainFailure.Dictionary.LoadRow(readerLine),
                    qty
                )
                e.printStackTrace()
            }

            readerLine = reader.readLine()
        }

        // isSuccess is true whenever the loop finishes, even if some rows failed.
        return Either.Right(Result(true, qty))
    }

    data class Params(
        val fileName: String,
        val encoding: Encoding,
        /**
         * Прогресс загрузки.
         */
        val listener: LoadDataListener?
    )

    data class Result(val isSuccess: Boolean, val qtyLoaded: Int)
}
