/*
 * Streams a JSON array of EGAIS marks from a remote response into the repository one element at a
 * time and returns how many were saved. When isNew is set, every stored mark is removed first.
 * Each element is read by the response mapper's itemMapper from a single JsonReader, converted
 * with EgaisMark.toEntity and upserted. The optional listener gets a progress call every 1000
 * saved items. A repository failure comes back as a Left, while a null stream or malformed JSON is
 * thrown as an exception instead.
 */
package com.galnodex.datamobilex.domain.interactors.barcode.egaismarks

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.common.obj.EgaisMark
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.data.db.EgaisMarksRepository
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.InputStreamReader

class SaveEgaisMarksFromRemoteUseCase(
    private val egaisMarksRepository: EgaisMarksRepository,
) : UseCase<Int, SaveEgaisMarksFromRemoteUseCase.Params>() {

    data class Params(
        val response: ListRemoteResponse<EgaisMark>,
        val isNew: Boolean,
        val listener: LoadDataListener? = null
    )

    override suspend fun run(params: Params): Either<Failure, Int> {
        /**
         * Clearing runs before the stream is opened; the return inside ifLeft is a non-local
         * return from run, so a failed removal ends the call before any parsing.
         */
        if (params.isNew) { // clear previously data if new data downloads
            egaisMarksRepository.removeAllEither().fold(
                ifLeft = { failure -> return failure.toLeft() }, ifRight = {}
            )
        }
        /**
         * The stream belongs to the response and is consumed here; a missing stream is thrown
         * rather than returned as a Failure.
         */
        val inputStream = params.response.inputStream ?: throw Exception("InputStream is null")
        val jsonMapper = params.response.mapper
        var itemCount = 0
        var parsedList: List<EgaisMark>? = null
        /**
         * The nested use blocks close the JsonReader, the reader and the stream even when a Left
         * is returned from inside the loop or an exception is thrown.
         */
        inputStream.use { stream ->
            InputStreamReader(stream).use { inputStreamReader ->
                JsonReader(inputStreamReader).use { jsonReader ->
                    parsedList = try {
                        // The top-level value must be an array; any other first token makes
                        // beginArray throw IllegalStateException, which the MalformedJsonException
                        // handler below does not catch.
                        jsonReader.beginArray()
                        while (jsonReader.hasNext()) {
                            // Парсим и сохраняем в БД поэлементно, не собирая весь ответ в список
                            val item = jsonMapper.itemMapper.map(jsonReader) ?: continue
                            val stepResult = RemoteToEntityStepResult(false)
                            // The first failed upsert ends run with that failure; marks saved
                            // before it stay in the repository and the partial count is not
                            // returned.
                            egaisMarksRepository.updateOrInsertEither(EgaisMark.toEntity(item)).fold(
                                ifLeft = { failure -> return failure.toLeft() },
                                ifRight = {}
                            )
                            // Only saved items are counted, so elements skipped by a null mapping
                            // do not advance progress.
                            itemCount++
                            params.listener?.let { listener ->
                                if (itemCount % 1000 == 0)
                                    // With 2500 saved marks the listener fires at 1000 and 2000;
                                    // the final 2500 is returned but never reported here.
                                    listener.onBookProgressChanged(
                                        book = LoadDataListener.Book.EgaisMarks,
                                        qtyLoaded = itemCount
                                    )
                            }

                            if (stepResult.isNeedBreak) {
                                break
                            } // if
                        } // while

                        jsonReader.endArray()
                        // The empty list only marks that the array was read through to its closing
                        // bracket.
                        emptyList<EgaisMark>()
                    } catch (e: MalformedJsonException) {
                        // The original exception is not attached, so callers see only this
                        // message.
                        throw Exception("Некорректный формат ответа сервера")
                    }
                }
            }
        }
        /**
         * On a normal exit from the try block parsedList is non-null, so the saved count is
         * returned.
         */
        return if (parsedList != null) itemCount.toRight() else throw Exception("RemoteMapper is null")
    }
}
