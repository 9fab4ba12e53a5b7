/*
 * Streams a remote JSON array of document forms into the local database one element at a time and
 * returns how many were stored. run can clear the repository first, then reads the response stream
 * with a JsonReader and maps each array element through the response's item mapper. Each mapped
 * item is inserted or upserted depending on Params.isNew, and progress goes to the optional
 * listener.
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
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.InputStreamReader

class SaveDocFormsFromRemoteUseCase(private val docFormsRepository: DocFormsRepository) :
    UseCase<Int, SaveDocFormsFromRemoteUseCase.Params>() {
    /**
     * isNew chooses a full reload (clear, then plain insert) over a merge through updateOrInsert;
     * a null listener means no progress is reported.
     */
    data class Params(
        val response: ListRemoteResponse<DocFormEntity>,
        val isNew: Boolean,
        val listener: LoadDataListener?
    )

    override suspend fun run(params: Params): Either<Failure, Int> {
        if (params.isNew) {
            // Если обновляем все данные - очищаем БД перед загрузкой
            docFormsRepository.removeAll()
        }

        var counter = 0
        var result: List<DocFormEntity>? = null

        /**
         * This check runs after the clearing step, so with isNew set the table is already empty
         * when it throws.
         */
        val json = params.response.inputStream ?: throw Exception("InputStream is null")
        val remoteMapper = params.response.mapper
        /**
         * The nested use blocks close the JsonReader, the InputStreamReader and the stream, also
         * when an exception leaves the block.
         */
        json.use { stream ->
            InputStreamReader(stream).use { streamReader ->
                JsonReader(streamReader).use { jsonReader ->
                    try {
                        // The body must be a top-level JSON array; elements are read one by one,
                        // so the whole response is never held in memory.
                        jsonReader.beginArray()
                        while (jsonReader.hasNext()) {
                            // A null from the item mapper skips that element, and it is not
                            // counted.
                            val item = remoteMapper.itemMapper.map(jsonReader) ?: continue
                            when (params.isNew) {
                                true -> docFormsRepository.insert(item)
                                false -> docFormsRepository.updateOrInsert(item)
                            }
                            // Progress fires only on exact multiples of 100: for 250 stored items
                            // the listener sees 100 and 200, but never the final 250.
                            counter++
                            if (counter % 100 == 0) {
                                params.listener?.onBookProgressChanged(
                                    LoadDataListener.Book.DocForms, counter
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
                        // Malformed JSON becomes a plain Exception without the original as its
                        // cause; other exceptions pass through unchanged.
                        throw Exception("Некорректный формат ответа сервера")
                    }
                }
            }
        }

        if (result == null) {
            throw Exception("RemoteMapper is null")
        }

        return result.let { counter.toRight() }
    }
}
