/*
 * Reads a JSON array of roles from a remote response stream, turns each element into a RoleEntity
 * with the response's item mapper, and stores it through the roles repository. It returns how many
 * items the mapper accepted. When isNew is set, items are buffered and the stored roles are
 * replaced after the array is read. Otherwise each item is upserted as soon as it is read. A
 * missing stream or malformed JSON ends the call with a thrown exception rather than a Left
 * result.
 */
package com.galnodex.datamobilex.domain.interactors.role

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.data.db.RolesRepository
import com.galnodex.datamobilex.domain.entities.RoleEntity
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.InputStreamReader

class SaveRolesFromRemoteUseCase(private val rolesRepository: RolesRepository) :
    UseCase<Int, SaveRolesFromRemoteUseCase.Params>() {

    /**
     * response carries both the byte stream and the mapper; a null listener means no progress is
     * reported.
     */
    data class Params(
        val response: ListRemoteResponse<RoleEntity>,
        val isNew: Boolean,
        val listener: LoadDataListener?
    )

    override suspend fun run(params: Params): Either<Failure, Int> {
        val inputStream = params.response.inputStream ?: throw Exception("InputStream is null")
        val mapper = params.response.mapper

        var count = 0
        var result: List<RoleEntity>? = null
        // A full load replaces every role, so its items are collected and existing rows are cleared
        // only after the whole array was read. Otherwise items are merged through updateOrInsert below.
        val newItems = mutableListOf<RoleEntity>()

        /**
         * The nested use blocks close the JSON reader, the stream reader and the input stream,
         * even when mapping or the repository throws.
         */
        inputStream.use { input ->
            InputStreamReader(input).use { streamReader ->
                JsonReader(streamReader).use { reader ->
                    result = try {

                        reader.beginArray()
                        count = 0

                        while (reader.hasNext()) {
                            // A null result is neither stored nor counted, so an array of three
                            // elements where one maps to null yields a count of 2.
                            val item = mapper.itemMapper.map(reader)

                            if (item != null) {
                                if (params.isNew) newItems.add(item) else rolesRepository.updateOrInsert(
                                    item
                                )
                                count += 1
                                // Progress is reported after each accepted item with the running
                                // total, e.g. 1, 2, 3.
                                params.listener?.onBookProgressChanged(
                                    LoadDataListener.Book.Roles,
                                    count
                                )

                                val stepResult = RemoteToEntityStepResult(false)
                                if (stepResult.isNeedBreak)//check for break
                                    break
                            }
                        }
                        // endArray is reached only after hasNext returns false, so it confirms the
                        // array was properly closed.
                        reader.endArray()
                        emptyList()

                    } catch (mex: MalformedJsonException) {

                        // Only MalformedJsonException is converted here; other reader, mapper or
                        // repository exceptions propagate unchanged.
                        throw Exception("Некорректный формат ответа сервера")
                    }
                }
            }
        }

        if (result == null) throw Exception("RemoteMapper is null")

        /**
         * Because removal happens after parsing succeeded, a parse failure leaves the previously
         * stored roles untouched.
         */
        if (params.isNew) {
            rolesRepository.removeAll()
            newItems.forEach { rolesRepository.insert(it) }
        }

        return count.toRight()
    }
}
