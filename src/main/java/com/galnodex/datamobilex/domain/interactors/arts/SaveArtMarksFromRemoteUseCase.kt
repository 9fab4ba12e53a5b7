/*
 * Streams a JSON array of art marks from a remote response into the local repository and returns
 * how many were saved. run first clears the repository when isNew is set, then saveArtMarks reads
 * the stream one item at a time through the response's item mapper and writes each item before
 * reading the next. A repository failure ends the work and is returned as a Left, while a missing
 * stream or malformed JSON throws instead.
 */
package com.galnodex.datamobilex.domain.interactors.arts

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.common.obj.ArtMark
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.data.db.ArtMarksRepository
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.InputStreamReader

class SaveArtMarksFromRemoteUseCase(
    private val artMarksRepository: ArtMarksRepository
) : UseCase<Int, SaveArtMarksFromRemoteUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, Int> = run {
        // The clear must finish before any insert, and if removal fails its failure is returned
        // and nothing is saved.
        if (params.isNew) artMarksRepository.removeAllEither().let { result ->
            if (result is Either.Left) return result.a.toLeft()
        }
        saveArtMarks(params)
    }

    private fun saveArtMarks(params: Params): Either<Failure, Int> {
        // A null stream throws rather than returning a Left, so callers get an exception, not a
        // Failure.
        val inputStream = params.response.inputStream ?: throw Exception("InputStream is null")
        val mapper = params.response.mapper
        var list: List<ArtMark>? = null
        // counter counts only items that were mapped and written, so items the mapper skips are
        // not counted.
        var counter = 0
        inputStream.use { stream ->
            InputStreamReader(stream).use { reader ->
                JsonReader(reader).use { jsonReader ->
                    list = try {
                        jsonReader.beginArray()
                        counter = 0
                        while (jsonReader.hasNext()) {
                            // Items the mapper cannot read are skipped
                            val mark = mapper.itemMapper.map(jsonReader) ?: continue
                            val stepResult = RemoteToEntityStepResult(false)
                            if (params.isNew) {
                                // Если isNew, то вставляем не проверяя на наличие
                                // быстрее, но могут быть ошибки дублей
                                artMarksRepository.insertEither(ArtMark.toEntity(mark)).let { result ->
                                    if (result is Either.Left) return result.a.toLeft()
                                }
                            } else {
                                // Если не isNew, то обновляем или вставляем проверяя на каждом наличие
                                artMarksRepository.updateOrInsertEither(ArtMark.toEntity(mark)).let { result ->
                                    if (result is Either.Left) return result.a.toLeft()
                                }
                            }
                            // Progress is reported after every 1000 saved items. For 2500 items it
                            // is reported at 1000 and 2000, and the final 2500 is only returned.
                            counter++
                            if (counter % 1000 == 0) params.listener?.onBookProgressChanged(
                                LoadDataListener.Book.ArtMarks, counter
                            )
                            if (stepResult.isNeedBreak) break
                        }
                        jsonReader.endArray()
                        emptyList()
                    } catch (e: MalformedJsonException) {
                        // Malformed JSON is turned into a plain Exception, and the three use
                        // blocks still close the reader and stream.
                        throw Exception("Некорректный формат ответа сервера")
                    }
                }
            }
        }
        list ?: throw Exception("RemoteMapper is null")
        return counter.toRight()
    }

    /**
     * isNew chooses clear-and-insert over update-or-insert. A null listener means no progress is
     * reported.
     */
    data class Params(
        val isNew: Boolean,
        val response: ListRemoteResponse<ArtMark>,
        val listener: LoadDataListener?
    )
}
