/*
 * Streams a JSON array of cells from a remote response into the repository one element at a time,
 * so the list is never held whole in memory. Repository failures return Left, while a missing
 * stream or malformed JSON is thrown.
 */
package com.galnodex.datamobilex.domain.interactors.cell

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.domain.entities.CellEntity
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.InputStreamReader

/**
 * UseCase сохранения ячеек из удаленного запроса
 */
class SaveCellsFromRemoteUseCase(private val cellsRepository: CellsRepository) :
    UseCase<Int, SaveCellsFromRemoteUseCase.Params>() {

    /**
     * Result is Right with the number of cells stored.
     */
    override suspend fun run(params: Params): Either<Failure, Int> {
        var cellsCount = 0
        var dataList: List<CellEntity>? = null
        // When isNew, the table is emptied first and each cell is plainly inserted; otherwise
        // existing cells are merged through insertOrUpdate.
        if (params.isNew) {
            val resp = cellsRepository.removeAllEither()
            if (resp is Either.Left) {
                return toLeft(resp.a)
            }
        }
        // With isNew set, the table is already cleared when this throws.
        val inputStream = params.response.inputStream ?: throw Exception("InputStream is null")
        val mapper = params.response.mapper
        // Because use is inline, these blocks still close the reader and stream when a Left is
        // returned from inside the loop.
        inputStream.use { stream ->
            InputStreamReader(stream).use { streamReader ->
                JsonReader(streamReader).use { reader ->
                    try {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            // Элементы, которые не удалось разобрать, пропускаются
                            val item = mapper.itemMapper.map(reader) ?: continue
                            if (params.isNew) {
                                val resp = cellsRepository.insert(item)
                                if (resp is Either.Left) {
                                    // Cells stored before the failing one are kept.
                                    return toLeft(resp.a)
                                }
                            } else {
                                val resp = cellsRepository.insertOrUpdate(item)
                                if (resp is Either.Left) {
                                    return toLeft(resp.a)
                                }
                            }
                            // Only stored cells count, and progress fires on every hundredth: with
                            // 250 stored, the listener gets 100 and 200, and 250 appears only in
                            // the returned Right.
                            if (++cellsCount % 100 == 0) {
                                params.listener?.onBookProgressChanged(LoadDataListener.Book.Cells, cellsCount)
                            }
                            if (RemoteToEntityStepResult(false).isNeedBreak) {
                                break
                            }
                        }
                        reader.endArray()
                        dataList = emptyList()
                    } catch (e: MalformedJsonException) {
                        throw Exception("Некорректный формат ответа сервера")
                    }
                }
            }
        }
        dataList ?: throw Exception("RemoteMapper is null")
        return toRight(cellsCount)
    }

    /**
     * A null listener means no progress is sent.
     */
    data class Params(
        val response: ListRemoteResponse<CellEntity>,
        val isNew: Boolean,
        val listener: LoadDataListener? = null
    )
}
