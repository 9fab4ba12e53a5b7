/*
 * Reads an exchange file of art marks from local storage and writes its rows into the art marks
 * repository. run opens the file and returns a storage failure unchanged; otherwise loadFromFile
 * reads the lines and the reader is closed afterwards. The file's second line selects the mode:
 * clear all stored marks and insert every row, or delete or upsert each row according to its own
 * operation. A row that fails is reported to the optional listener and skipped, so it does not
 * stop the rows after it.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.ArtMarksRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileArtMarkItemToArtMarkMapper
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

import java.io.BufferedReader

import kotlinx.coroutines.yield

class LoadArtMarksFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val artMarksRepository: ArtMarksRepository,
    private val licenseProvider: LicenseProvider
) : UseCase<LoadArtMarksFromFileUseCase.Result, LoadArtMarksFromFileUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val contentFileEither = localStorageRepository.getContentExchangeFile(
            params.fileName,
            params.encoding
        )
        return when (contentFileEither) {
            is Either.Left -> Either.Left(contentFileEither.a)
            is Either.Right -> {
                // use closes the reader even when loadFromFile throws, for example on a missing
                // second line.
                contentFileEither.b.use {
                    loadFromFile(it, params.listener)
                }
            }
        }
    }

    data class Params(
        val fileName: String,
        val encoding: Encoding,
        val listener: LoadDataListener?
    )

    data class Result(val isSuccess: Boolean, val qtyLoaded: Int)

    private suspend fun loadFromFile(
        reader: BufferedReader,
        listener: LoadDataListener?
    ): Either<Failure, Result> {

        reader.readLine() // Откидываем первую строку

        // Вторая строка содержит тип файла обмена
        val operation = ExchangeFileType.fromCode(reader.readLine()!!)

        /**
         * Stored marks are removed before any row is read, so in this mode the file replaces the
         * existing data.
         */
        if (operation == ExchangeFileType.LOAD_WITH_CLEAR) {
            artMarksRepository.removeAll()
        }

        var lineText: String? = reader.readLine()
        var addedCounter = 0
        while (lineText != null) {
            // yield between rows lets a cancelled coroutine stop here and gives other coroutines a
            // turn during long files.
            yield()
            try {
                val artMarkFileEntity = FileArtMarkItemToArtMarkMapper().map(lineText)

                // In clear mode each row's own operation is ignored and the row is always
                // inserted.
                val rowResult = if (operation == ExchangeFileType.LOAD_WITH_CLEAR) {
                    artMarksRepository.insertEither(artMarkFileEntity.artMark)
                } else if (artMarkFileEntity.operation == ExchangeItemType.DELETE) {
                    artMarksRepository.removeByPdfBarcodeEither(artMarkFileEntity.artMark.barcodeFull)
                } else {
                    artMarksRepository.updateOrInsertEither(artMarkFileEntity.artMark)
                }
                // Turning a repository Left into an exception sends it to the same catch as
                // mapping errors, so the row is not counted.
                if (rowResult is Either.Left) throw IllegalStateException("Row was not stored")
                addedCounter += 1

                // Progress is reported only at multiples of 100, so a file with 250 stored rows
                // reports at 100 and 200.
                if (addedCounter % 100 == 0) listener?.onBookProgressChanged(
                    LoadDataListener.Book.ArtMarks,
                    addedCounter
                )
            } catch (exception: Exception) {
                listener?.onBookLoadError(
                    book = LoadDataListener.Book.ArtMarks,
                    failure = Failure.MainFailure.Dictionary.LoadRow(lineText),
                    qtyLoaded = addedCounter
                )
                exception.printStackTrace()
            }
            lineText = reader.readLine()
        }
        /**
         * isSuccess is true even when rows failed; qtyLoaded counts only the rows that were
         * stored.
         */
        return Either.Right(Result(isSuccess = true, addedCounter))
    }
}
