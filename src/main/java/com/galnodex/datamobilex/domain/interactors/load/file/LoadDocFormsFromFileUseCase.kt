/*
 * Imports doc forms from an exchange file into the doc-forms repository. run opens the file
 * through the local storage repository and passes any failure straight through. Otherwise it hands
 * the reader to loadFromFile inside use, so the reader is closed afterwards. loadFromFile skips
 * one header line and reads the file type from the second line. For a clearing load it empties the
 * store and inserts every row; otherwise it applies each row as a delete or an upsert, reporting
 * progress and row errors to the optional listener.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileDocFormItemToDocFormMapper
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.BufferedReader
import kotlin.io.use
import kotlinx.coroutines.yield

class LoadDocFormsFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val docFormsRepository: DocFormsRepository
) : UseCase<LoadDocFormsFromFileUseCase.Result, LoadDocFormsFromFileUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val contentExchangeFile = localStorageRepository.getContentExchangeFile(params.fileName, params.encoding)
        return when (contentExchangeFile) {
            is Either.Left -> Either.Left(contentExchangeFile.a)
            is Either.Right -> {
                contentExchangeFile.b.use {
                    // The return exits run directly, and use still closes the reader before that
                    // happens.
                    return loadFromFile(it, params.listener)
                }
            }
        }
    }

    private suspend fun loadFromFile(
        reader: BufferedReader, listener: LoadDataListener?
    ): Either<Failure, Result> {
        var row: String?
        var qtyLoaded = 0

        // The first line is skipped
        row = reader.readLine()
        row = reader.readLine() // file type

        // A file with fewer than two lines leaves row null here, and the !! throws outside the
        // per-row try.
        val fileType = ExchangeFileType.fromCode(row!!)
        if (fileType == ExchangeFileType.LOAD_WITH_CLEAR)
            docFormsRepository.clear()

        row = reader.readLine()
        while (row != null) {
            // yield lets the coroutine be cancelled or give way between rows.
            yield()
            try {
                val mapper = FileDocFormItemToDocFormMapper()
                val fileItem = mapper.map(row)

                if (fileType == ExchangeFileType.LOAD_WITH_CLEAR)
                    docFormsRepository.insert(fileItem.docForm)
                else if (fileItem.operation == ExchangeItemType.DELETE) {
                    // A delete row with a null formId is still counted as loaded but changes
                    // nothing.
                    fileItem.docForm.formId?.let { docFormsRepository.removeByFormId(it) }
                } else {
                    docFormsRepository.updateOrInsert(fileItem.docForm)
                }

                // Only rows that did not throw are counted; a failing row is reported with the
                // count so far and the loop continues.
                qtyLoaded++
                if (qtyLoaded % 100 == 0) {
                    listener?.onBookProgressChanged(LoadDataListener.Book.DocForms, qtyLoaded)
                }
            } catch (e: Exception) {
                listener?.onBookLoadError(
                    LoadDataListener.Book.DocForms,
                    Failure.MainFailure.Dictionary.LoadRow(row),
                    qtyLoaded
                )
                e.printStackTrace()
            }

            row = reader.readLine()
        }
        return Either.Right(Result(true, qtyLoaded))
    }

    data class Params(
        val fileName: String,
        val encoding: Encoding,
        val listener: LoadDataListener?
    )

    data class Result(val isSuccess: Boolean, val qtyLoaded: Int)
}
