package com.galnodex.datamobilex.domain.interactors.load.file

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.FormContentsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileFormContentItemToFormContentMapper
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

import java.io.BufferedReader

import kotlinx.coroutines.yield

/**
 * Klase, kas ielādē formu saturu no apmaiņas faila
 * @property localStorageRepository repozitorijs, darbam ar lokālajiem failiem
 * @property formContentRepository repozitorijs, darbam ar formu saturu
 */
class LoadFormContentFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val formContentRepository: FormContentsRepository
) : UseCase<LoadFormContentFromFileUseCase.Result, LoadFormContentFromFileUseCase.Params>() {

    /**
     * Ielādes parametri:
     * @property fileName faila vārds
     * @property encoding faila kodējums
     * @property listener klase, kas paredzēta dažāda veida atbilžu un dažādu notikumu uztveršanai
     * izpildes gaitā
     */
    data class Params(
        val fileName: String,
        val encoding: Encoding,
        val listener: LoadDataListener?
    )

    /**
     * Datu klase, kas atgriež ielādēšanas komandas rezultātu:
     * @property isSuccess vai operācija bija veiksmīga vai ne
     * @property qtyLoaded noteikts ielādēto ierakstu skaits
     */
    data class Result(
        val isSuccess: Boolean,
        val qtyLoaded: Int
    )

    override suspend fun run(params: Params): Either<Failure, Result> {
        /*** Faila apstrāde ***/
        return when (val content = localStorageRepository.getContentExchangeFile(
            params.fileName,
            params.encoding
        )) {
            is Either.Left -> Either.Left(content.a)
            is Either.Right -> content.b.use { reader -> loadFromFile(reader, params.listener) }
        }
    }

    /**
     * Funkcija, kas ielādē formu saturu no faila
     * @param reader apstrādājamā faila lasītājs
     * @param listener klase, kas paredzēta dažāda veida atbilžu un dažādu notikumu uztveršanai
     * izpildes gaitā
     * @return Either.Right(Result(true, qtyLoaded))
     */
    private suspend fun loadFromFile(
        reader: BufferedReader,
        listener: LoadDataListener?
    ): Either<Failure, Result> {
        // pirmā rinda tiek izlaista
        reader.readLine()
        // A file with fewer than two lines throws here, outside the per-row catch.
        val fileType =
            ExchangeFileType.fromCode(reader.readLine()!!)
        if (fileType == ExchangeFileType.LOAD_WITH_CLEAR) {
            // otrais lauks ir formas vecāka identifikators, kura saturs tiek notīrīts
            val initData = reader.readLine()!!.split(";")
            // The header line must contain at least two ';'-separated fields.
            formContentRepository.removeAllByFormParentId(initData[1])
        } else {
            // rinda tiek izlaista
            reader.readLine()
        }


        // Data rows start at the fourth line of the file.
        var line = reader.readLine()

        var lineNumber = 0

        while (line != null) {
            // Checks for cancellation and lets other coroutines run between rows.
            yield()
            try {
                val exchangeFileItem = FileFormContentItemToFormContentMapper().map(line)
                formContentRepository.updateOrInsert(
                    exchangeFileItem.formContent
                )
                // lineNumber rises only after a row is saved, so it counts loaded rows, not file
                // lines. Progress is reported on every 100th loaded row, e.g. 250 rows give
                // reports at 100 and 200.
                if ((++lineNumber % 100) == 0){
                    listener?.onBookProgressChanged(LoadDataListener.Book.FormsContent, lineNumber)
                }
            } catch (e: Exception) {
                // The index passed here is the count of rows loaded so far, not the failing row's
                // position in the file.
                listener?.onBookLoadError(
                    LoadDataListener.Book.FormsContent,
                    Failure.MainFailure.Dictionary.LoadRow(line),
                    lineNumber
                )
                e.printStackTrace()
            }

            line = reader.readLine()
        }

        // Failed rows are skipped without stopping the load, so the result is always a success,
        // and qtyLoaded excludes them.
        return Either.Right(Result(true, lineNumber))
    }
}
