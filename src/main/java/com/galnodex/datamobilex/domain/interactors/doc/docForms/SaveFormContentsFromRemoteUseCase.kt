/*
 * Loads a remote JSON array of form contents into FormContentsRepository, reading one element at a
 * time, and returns the number stored. When Params.isNew is set, the repository is cleared and
 * each mapped element is inserted. Otherwise each element goes through updateOrInsert. Every
 * hundredth stored element is reported to the optional listener under the FormsContent book.
 */
package com.galnodex.datamobilex.domain.interactors.doc.docForms

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.data.db.FormContentsRepository
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.InputStreamReader

class SaveFormContentsFromRemoteUseCase(private val formsContentsRepository: FormContentsRepository) :
    UseCase<Int, SaveFormContentsFromRemoteUseCase.Params>() {
    /**
     * With isNew true, existing rows are removed before reading; with false, rows are kept and
     * incoming items are merged.
     */
    data class Params(
        val response: ListRemoteResponse<FormContentEntity>,
        val isNew: Boolean,
        val listener: LoadDataListener?
    )

    override suspend fun run(params: Params): Either<Failure, Int> {
        if (params.isNew) {
            // Если обновляем все данные - очищаем БД перед загрузкой
            formsContentsRepository.removeAll()
        }

        var counter = 0
        var result: List<FormContentEntity>? = null

        /**
         * A missing stream throws only after the clearing above has already run when isNew is set.
         */
        val json = params.response.inputStream ?: throw Exception("InputStream is null")
        val remoteMapper = params.response.mapper
        /**
         * The stream, the InputStreamReader and the JsonReader are all closed on exit, whether
         * reading finishes or throws.
         */
        json.use { stream ->
            InputStreamReader(stream).use { streamReader ->
                JsonReader(streamReader).use { jsonReader ->
                    try {
                        // Elements are pulled from the array one at a time and written
                        // immediately, so memory use does not grow with the response size.
                        jsonReader.beginArray()
                        while (jsonReader.hasNext()) {
                            // Elements the mapper turns into null are skipped and are left out of
                            // the count.
                            val item = remoteMapper.itemMapper.map(jsonReader) ?: continue
                            when (params.isNew) {
                                true -> formsContentsRepository.insert(item)
                                false -> formsContentsRepository.updateOrInsert(item)
                            }
                            // Reports go out on every 100th stored item: with 130 items the
                            // listener gets 100 only, and 130 is never reported.
                            counter++
                            if (counter % 100 == 0) {
                                params.listener?.onBookProgressChanged(
                                    LoadDataListener.Book.FormsContent, counter
                                )
                            }
                            val stepResult = RemoteToEntityStepResult(false)
                            if (stepResult.isNeedBreak) break
                        }
                        jsonReader.endArray()
                        /// Важно! result в данном случае не заполняется данными, результатом выполнения является counter
                        /// В противном бы случае это заняло бы много памяти
                        result = emptyList()
                    } catch (e: MalformedJsonException) {
                        // The JSON parse error is replaced by a generic Exception and is not kept
                        // as its cause.
                        throw Exception("Некорректный формат ответа сервера")
                    }
                }
            }
        }

        if (result == null) {
            throw Exception("RemoteMapper is null")
        }

        /**
         * Success carries the number of stored items.
         */
        return result.let { counter.toRight() }
    }
}
