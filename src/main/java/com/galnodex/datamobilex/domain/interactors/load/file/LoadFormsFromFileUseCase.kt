/*
 * Loads form records from an exchange file into the forms repository. run gets a reader for the
 * named file from local storage and returns any failure unchanged. Otherwise it passes the reader
 * to loadFromFile inside use, so the reader is closed afterwards. loadFromFile reads a header, may
 * clear all stored forms, and then applies each later line, reporting progress and row errors to
 * the optional listener.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.FormsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileFormItemToFormMapper
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

import java.io.BufferedReader

import kotlinx.coroutines.yield

class LoadFormsFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val formsRepository: FormsRepository,
) : UseCase<LoadFormsFromFileUseCase.Result, LoadFormsFromFileUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val content = localStorageRepository.getContentExchangeFile(
            fileName = params.fileName,
            encoding = params.encoding,
        )
        return when (content) {
            is Either.Left -> Either.Left(content.a)
            is Either.Right -> content.b.use { reader -> loadFromFile(reader, params.listener) }
        }
    }

    private suspend fun loadFromFile(
        reader: BufferedReader,
        listener: LoadDataListener?
    ): Either<Failure, Result> {
        // The first line is skipped, the second one holds the exchange file type
        reader.readLine()
        // If the file has fewer than two lines, !! throws here, outside the row try block, so the
        // listener is not told.
        val fileType = ExchangeFileType.fromCode(reader.readLine()!!)

        // With LOAD_WITH_CLEAR, every row is inserted after the wipe and its operation is ignored.
        // Other types delete or upsert each row.
        if (fileType == ExchangeFileType.LOAD_WITH_CLEAR) {
            formsRepository.removeAll()
        }

        var qtyLoaded = 0
        var row = reader.readLine()
        while (row != null) {
            // yield lets a cancelled coroutine stop between rows.
            yield()
            try {
                val formDto = FileFormItemToFormMapper().map(row)

                if (fileType == ExchangeFileType.LOAD_WITH_CLEAR) {
                    formsRepository.insert(formDto.form)
                } else if (formDto.operation == ExchangeItemType.DELETE) {
                    val id = formDto.form.id
                    if (id != null) {
                        formsRepository.removeByFormId(id)
                    }
                } else {
                    formsRepository.updateOrInsert(formDto.form)
                }
                // Rows that throw are not counted. Progress is reported at 100, 200 and so on, so
                // 250 rows give two reports.
                qtyLoaded++
                if (qtyLoaded % 100 == 0 && listener != null) {
                    listener.onBookProgressChanged(LoadDataListener.Book.Forms, qtyLoaded)
                }
            } catch (e: Exception) {
                // A failing row is reported with its raw text and is then skipped.
                if (listener != null) {
                    listener.onBookLoadError(
                        LoadDataListener.Book.Forms,
                        Failure.MainFailure.Dictionary.LoadRow(row),
                        qtyLoaded
                    )
                }
                e.printStackTrace()
            }
            row = reader.readLine()
        }
        // isSuccess stays true even when rows failed. A DELETE row with a null id is still
        // counted.
        return Either.Right(Result(isSuccess = true, qtyLoaded = qtyLoaded))
    }

    data class Result(
        val isSuccess: Boolean,
        val qtyLoaded: Int,
    )

    data class Params(
        val fileName: String,
        val encoding: Encoding,
        val listener: LoadDataListener?,
    )
}
