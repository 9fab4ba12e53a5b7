/*
 * Streams a JSON array of EGAIS arts from a remote response into EgaisArtsRepository and returns
 * how many mapped items it handled. For a new list (isNew), it first empties the table and then
 * inserts each item. For an incremental list, it removes items whose isMark is set and inserts or
 * updates the rest. Any repository failure ends the run at once as a Left, while a null stream or
 * malformed JSON throws an exception instead.
 */
package com.galnodex.datamobilex.domain.interactors.arts.egais

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import java.io.InputStreamReader

class SaveEgaisArtsFromRemoteUseCase(
    private val egaisArtsRepository: EgaisArtsRepository,
) : UseCase<Int, SaveEgaisArtsFromRemoteUseCase.Params>() {

    data class Params(
        val response: ListRemoteResponse<EgaisArt>,
        val isNew: Boolean,
        val listener: LoadDataListener? = null,
    )

    override suspend fun run(params: Params): Either<Failure, Int> {
        // Если список новый, требуется удалить все арты
        if (params.isNew) {
            // Clearing happens before the stream is read, so a failure here returns without
            // touching the response; a failure later in the loop leaves the table partly refilled.
            val removeAllResult = egaisArtsRepository.removeAllEither()
            if (removeAllResult is Either.Left) return removeAllResult.a.toLeft()
        }
        // Парсим входящий поток построчно
        val responseStream = params.response.inputStream
        /**
         * A missing stream throws rather than returning a Left, so callers must handle an
         * exception as well as the Either result.
         */
        responseStream ?: throw Exception("InputStream is null")
        val listMapper = params.response.mapper
        var list: List<EgaisArt>? = null
        var counter = 0
        /**
         * The nested use blocks close the JsonReader, the reader and the stream in reverse order,
         * also on the early returns inside the loop.
         */
        responseStream.use { input ->
            InputStreamReader(input).use { inputStreamReader ->
                JsonReader(inputStreamReader).use { jsonReader ->
                    try {
                        jsonReader.beginArray()
                        while (jsonReader.hasNext()) {
                            // Items the mapper returns null for are skipped before counter is
                            // incremented, so they are neither stored nor counted.
                            val egaisArt = listMapper.itemMapper.map(jsonReader) ?: continue
                            val stepResult = RemoteToEntityStepResult(false)
                            // Вставка нового элемента или обновление существующего
                            if (params.isNew) {
                                val insertResult = egaisArtsRepository.insertEither(egaisArt)
                                if (insertResult is Either.Left) return insertResult.a.toLeft()
                            } else {
                                // In an incremental update, isMark selects deletion by id, and
                                // such deleted items still count toward the returned total.
                                if (egaisArt.isMark) {
                                    val removeResult = egaisArtsRepository.removeEither(egaisArt.id)
                                    if (removeResult is Either.Left) return removeResult.a.toLeft()
                                } else {
                                    // вставка или обновление существующего
                                    val updateResult = egaisArtsRepository.insertOrUpdateEither(egaisArt)
                                    if (updateResult is Either.Left) return updateResult.a.toLeft()
                                }
                            }
                            // Отслеживаем progress по типу книги
                            counter += 1
                            // Progress is reported only on exact multiples of 1000: 2500 items
                            // report 1000 and 2000, and the final 2500 is known only from the
                            // returned count.
                            if (counter % 1000 == 0) {
                                params.listener?.onBookProgressChanged(
                                    LoadDataListener.Book.ArtsEgais,
                                    counter,
                                )
                            }
                            // Проверяем нужно ли стоп обновление
                            if (stepResult.isNeedBreak) break
                        }
                        jsonReader.endArray()
                        list = emptyList()
                    } catch (e: MalformedJsonException) {
                        // The parser error becomes a plain Exception with a server-format message,
                        // and the original MalformedJsonException is not attached to it.
                        throw Exception("Некорректный формат ответа сервера")
                    }
                }
            }
        }

        list ?: throw Exception("RemoteMapper is null")

        return counter.toRight()
    }
}
