/*
 * Loads SnTypes records from an exchange file into the local repository. run opens the file
 * through the storage repository and returns its failure unchanged; otherwise it passes the reader
 * to loadFromFile. The file's second line chooses between clearing the table and then inserting
 * rows, or upserting each row. Rows that fail to map or store are reported to the listener and
 * skipped, so qtyLoaded counts only stored rows.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileSnTypeItemToSnTypeMapper
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.BufferedReader
import kotlinx.coroutines.yield

class LoadSnTypesFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val snTypesRepository: SnTypesRepository
): UseCase<LoadSnTypesFromFileUseCase.Result, LoadSnTypesFromFileUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        val reader = when(val result = localStorageRepository.getContentExchangeFile(params.fileName, params.encoding)){
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> result.b
        }
        // use closes the reader even when loading throws or the coroutine is cancelled.
        return reader.use { loadFromFile(it, params.listener) }
    }

    private suspend fun loadFromFile(reader: BufferedReader, listener: LoadDataListener?): Either<Failure, Result> {
        // Skip first line (header)
        reader.readLine()

        // Read File code
        val loadModeCode = reader.readLine()!!
        val loadMode = ExchangeFileType.fromCode(loadModeCode)

        // Clearing happens before any data row is read, so a file with no valid rows in this mode
        // leaves the table empty.
        if(loadMode == ExchangeFileType.LOAD_WITH_CLEAR){
            snTypesRepository.removeAll()
        }

        // Read Data and load it
        var qtyLoadedLocal = 0
        while (true){
            var lineStr = reader.readLine()?: break
            // yield lets cancellation stop the loop between rows.
            yield()
            try {
                val snTypeItem = FileSnTypeItemToSnTypeMapper().map(lineStr)
                if(loadMode == ExchangeFileType.LOAD_WITH_CLEAR){
                    snTypesRepository.insert(snTypeItem.snTypeEntity)
                } else {
                    snTypesRepository.updateOrInsert(snTypeItem.snTypeEntity)
                }
                // Progress fires at every hundredth stored row, for example at 100 and 200; a
                // count of 250 reports 200, and the full total appears only in Result.
                qtyLoadedLocal++
                if(qtyLoadedLocal%100 == 0) listener?.onBookProgressChanged(LoadDataListener.Book.Clients, qtyLoadedLocal)
            } catch (ex: Exception){
                listener?.onBookLoadError(LoadDataListener.Book.Clients, Failure.MainFailure.Dictionary.LoadRow(lineStr), qtyLoadedLocal)
                ex.printStackTrace()
            }
        }
        // isSuccess is true even when some rows failed.
        return Either.Right(Result(true, qtyLoadedLocal))
    }

    data class Params(val fileName: String, val encoding: Encoding, val listener: LoadDataListener?)

    data class Result(val isSuccess: Boolean, val qtyLoaded: Int)

}
