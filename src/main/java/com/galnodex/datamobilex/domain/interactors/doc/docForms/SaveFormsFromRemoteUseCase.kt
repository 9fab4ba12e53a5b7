/*
 * Streams a JSON array of forms from a remote response into the forms repository and returns how
 * many were saved. Params.isNew picks full replacement or merge, and the optional listener gets
 * progress counts while the array is read. The stream and both readers are closed by nested use
 * blocks. A missing stream and malformed JSON are thrown as exceptions rather than returned as a
 * Left.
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
import com.galnodex.datamobilex.data.db.FormsRepository
import com.galnodex.datamobilex.domain.entities.form.FormEntity
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.InputStreamReader

class SaveFormsFromRemoteUseCase(
    private val formsRepository: FormsRepository
) : UseCase<Int, SaveFormsFromRemoteUseCase.Params>() {

    data class Params(
        val response: ListRemoteResponse<FormEntity>,
        val isNew: Boolean,
        val listener: LoadDataListener?
    )

    override suspend fun run(params: Params): Either<Failure, Int> {
        /**
         * A fresh load wipes all stored forms first, so the loop below can use plain inserts.
         */
        if (params.isNew)
            formsRepository.removeAll()

        val response = params.response
        var count = 0
        var items: List<FormEntity>? = null

        /**
         * A null stream skips the whole block and reaches the elvis throw below.
         */
        response.inputStream?.use { inputStream ->
            val mapper = response.mapper
            InputStreamReader(inputStream).use { streamReader ->
                JsonReader(streamReader).use { jsonReader ->
                    items = try {
                        jsonReader.beginArray()
                        while (jsonReader.hasNext()) {
                            // Items the mapper cannot map are skipped
                            val item: FormEntity = mapper.itemMapper.map(jsonReader) ?: continue
                            // New loads insert into the emptied table, while incremental loads
                            // merge each item with any existing row.
                            if (params.isNew) {
                                formsRepository.insert(item)
                            } else {
                                formsRepository.updateOrInsert(item)
                            }
                            // Only mapped items are counted, because unmappable ones leave through
                            // the continue above.
                            count++

                            if (count % 100 == 0) {
                                params.listener?.onBookProgressChanged(LoadDataListener.Book.Forms, count)
                            }
                            if (RemoteToEntityStepResult(false).isNeedBreak) break
                        }
                        jsonReader.endArray()
                        // After a full parse, items becomes non-null so the check below passes.
                        emptyList()
                    } catch (e: MalformedJsonException) {
                        // Malformed JSON becomes a plain Exception, so it leaves run as a throw,
                        // not as a Left.
                        throw Exception("Некорректный формат ответа сервера")
                    }
                }
            }
        } ?: throw Exception("InputStream is null")

        /**
         * Reached only after the block above ran, since a null stream already threw.
         */
        items ?: throw Exception("RemoteMapper is null")

        /**
         * The count holds saved items only, not every array element.
         */
        return count.toRight()
    }
}
