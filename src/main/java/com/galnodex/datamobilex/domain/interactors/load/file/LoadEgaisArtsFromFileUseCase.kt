/*
 * Imports a dictionary of EGAIS arts from an exchange file into the local repository. The
 * repository opens the file as a reader and closes it after loading. A header line is skipped and
 * the next line selects the mode: either clear the table and insert every row, or apply each row's
 * own delete or upsert. Rows that fail are reported to the listener and skipped, so loading goes
 * on to the end of the file.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileEgaisArtItemToArtMapper
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.BufferedReader
import kotlinx.coroutines.yield

class LoadEgaisArtsFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val egaisArtsRepository: EgaisArtsRepository,
    private val licenseProvider: LicenseProvider,
) : UseCase<LoadEgaisArtsFromFileUseCase.Result, LoadEgaisArtsFromFileUseCase.Params>() {
    /**
     * A Left from opening the file is returned as-is, before any table is touched.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        val reader =
            when (val res = localStorageRepository.getContentExchangeFile(params.fileName, params.encoding)) {
                is Either.Right -> res.b
                is Either.Left -> return Either.Left(res.a)
            }

        reader.use {
            return loadFromFile(it, params.listener)
        }
    }

    private suspend fun loadFromFile(
        reader: BufferedReader,
        listener: LoadDataListener?,
    ): Either<Failure, Result> {
        var updatedQty = 0
        // First header line is skipped, the second holds the exchange type code
        reader.readLine()
        val typeStr = reader.readLine()
        val type = ExchangeFileType.fromCode(typeStr!!)

        // Clearing happens before any row is read, so even a file with no data rows empties the
        // table.
        if (type == ExchangeFileType.LOAD_WITH_CLEAR) {
            egaisArtsRepository.removeAll()
        }

        // With no data lines the result is success with a count of zero.
        var line = reader.readLine() ?: return Either.Right(Result(true, updatedQty))

        while (true) {
            // Yielding on each row lets a cancelled coroutine stop a long import between rows.
            yield()

            try {
                val result = FileEgaisArtItemToArtMapper().map(line)

                // In clear mode the row's operation is ignored and every row is inserted.
                val rowResult = if (type == ExchangeFileType.LOAD_WITH_CLEAR) {
                    egaisArtsRepository.insertEither(result.egaisArt)
                } else {
                    if (result.operation == ExchangeItemType.DELETE) {
                        egaisArtsRepository.removeEither(result.egaisArt.id)
                    } else {
                        egaisArtsRepository.insertOrUpdateEither(result.egaisArt)
                    }
                }
                // Throwing here sends a failed store to the same error path as a mapping failure,
                // and the row is not counted.
                if (rowResult is Either.Left) throw IllegalStateException("Row was not stored")

                updatedQty++
                if (updatedQty % 1000 == 0) {
                    listener?.onBookProgressChanged(LoadDataListener.Book.ArtsEgais, updatedQty)
                }
            } catch (ex: Exception) {
                // The error carries the raw line and the count stored so far, then the loop moves
                // on.
                listener?.onBookLoadError(
                    LoadDataListener.Book.ArtsEgais,
                    Failure.MainFailure.Dictionary.LoadRow(line),
                    updatedQty,
                )
            }

            line = reader.readLine() ?: break
        }

        return Either.Right(Result(true, updatedQty))
    }

    data class Params(val fileName: String, val encoding: Encoding, val listener: LoadDataListener?)
    data class Result(val isSuccess: Boolean, val qtyLoaded: Int)
}
