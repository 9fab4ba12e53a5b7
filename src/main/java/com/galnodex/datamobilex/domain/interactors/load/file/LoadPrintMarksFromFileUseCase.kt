/*
 * Loads print marks from an exchange file into the print-mark repository. run opens the file
 * through the local storage repository, passes any failure through unchanged, and otherwise hands
 * the reader to loadFromFile. loadFromFile skips a header line and reads a type line. That type
 * decides between clearing the store and inserting every row, or deleting or upserting each row by
 * its operation. Rows that fail are reported to the optional listener and skipped.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.PrintKizsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FilePrintMarkItemToPrintMarkMapper
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.BufferedReader
import kotlinx.coroutines.yield

class LoadPrintMarksFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val printKizsRepository: PrintKizsRepository,
) : UseCase<LoadPrintMarksFromFileUseCase.Result, LoadPrintMarksFromFileUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val fileStream = localStorageRepository.getContentExchangeFile(
            fileName = params.fileName,
            encoding = params.encoding,
        )
        return when (fileStream) {
            is Either.Left -> {
                Either.Left(fileStream.a)
            }

            is Either.Right -> {
                // use closes the reader whether loadFromFile returns or throws.
                fileStream.b.use { reader ->
                    loadFromFile(reader, params.listener)
                }
            }
        }
    }

    /**
     * The first two readLine calls sit outside the per-row try, so a file with fewer than two
     * lines throws from the !! instead of reaching the listener.
     */
    private suspend fun loadFromFile(
        reader: BufferedReader,
        listener: LoadDataListener?
    ): Either<Failure, Result> {
        // 1 skip first line headers
        reader.readLine()
        // 2 read loading type line
        val fileType = ExchangeFileType.fromCode(reader.readLine()!!)

        // 3 remove all in store if is load with clear
        if (fileType == ExchangeFileType.LOAD_WITH_CLEAR) {
            // The store is cleared before any data row is read, so it ends up empty even if every
            // row later fails.
            printKizsRepository.removeAll()
        }
        // 4 read data lines
        var qtyLoaded = 0
        var line: String?
        line = reader.readLine()
        while (line != null) {
            // Suspends between rows so a cancelled coroutine stops here and other coroutines can
            // run.
            yield()
            try {
                // Any exception from mapping or writing jumps to the catch block, skipping the
                // count increment.
                val marketItem = FilePrintMarkItemToPrintMarkMapper().map(line)
                // 5 write records to db
                if (fileType == ExchangeFileType.LOAD_WITH_CLEAR) {
                    printKizsRepository.addPrintKiz(marketItem.printKiz)
                } else {
                    if (marketItem.operation == ExchangeItemType.DELETE) {
                        printKizsRepository.removePrintKiz(marketItem.printKiz)
                    } else {
                        printKizsRepository.updateOrInsert(marketItem.printKiz)
                    }
                }
                // Counts only rows written without error. With 2500 good rows, progress is
                // reported at 1000 and 2000.
                qtyLoaded++
                if (qtyLoaded % 1000 == 0) {
                    listener?.onBookProgressChanged(LoadDataListener.Book.PrintMarks, qtyLoaded)
                }
            } catch (e: Exception) {
                // Reports the raw line and the count so far, then the loop continues with the next
                // line.
                listener?.onBookLoadError(
                    book = LoadDataListener.Book.PrintMarks,
                    failure = Failure.MainFailure.Dictionary.LoadRow(line),
                    qtyLoaded = qtyLoaded
                )
                e.printStackTrace()
            }
            line = reader.readLine()
        }
        // isSuccess is true on every completed pass, even if rows failed; qtyLoaded holds the
        // number that succeeded.
        return Either.Right(
            Result(
                isSuccess = true,
                qtyLoaded = qtyLoaded,
            )
        )
    }

    data class Params(
        val fileName: String,
        val encoding: Encoding,
        val listener: LoadDataListener?
    )

    data class Result(
        val isSuccess: Boolean,
        val qtyLoaded: Int,
    )
}
