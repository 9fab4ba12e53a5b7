/*
 * Reads a JSON array of warehouses straight from the response's input stream and saves each mapped
 * element to the repository, returning how many were saved. When `isNew` is true, the table is
 * cleared first and each element is inserted; otherwise each is updated or inserted. The `use`
 * blocks close the stream, reader and `JsonReader` even when `run` returns early with a repository
 * failure. Every tenth saved record is reported to the optional listener.
 */
package com.galnodex.datamobilex.domain.interactors.warehouse

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.InputStreamReader

/**
 * Сохраняет склады, полученные из удалённого источника.
 *
 * При [Params.isNew] = true предварительно очищает таблицу складов.
 * Каждая запись вставляется или обновляется, в зависимости от флага [Params.isNew].
 *
 * @property warehousesRepository Репозиторий для работы со складами.
 */
class SaveWarehousesFromRemoteUseCase(
    private val warehousesRepository: WarehousesRepository,
) : UseCase<Int, SaveWarehousesFromRemoteUseCase.Params>() {

    /**
     * The first repository failure comes back as `Left`. A missing stream or malformed JSON is
     * thrown as an exception, not returned as `Left`.
     */
    override suspend fun run(params: Params): Either<Failure, Int> {
        if (params.isNew) {
            // Clearing runs before the stream is opened, so if it fails nothing is parsed.
            val resultOperation = warehousesRepository.removeAllEither()
            when (resultOperation) {
                is Either.Left -> return resultOperation.a.toLeft()
                else -> {}
            }
        }

        // Counts only elements that the mapper turned into an entity and that saved without error.
        var counter = 0
        // Set only once the whole array has been read, so the check after the loop passes only
        // after a complete parse.
        var mappedList: List<WarehouseEntity>? = null
        // `use` returns Unit here, never null, so the elvis throws only when the response has no
        // stream.
        params.response.inputStream?.use { inputStream ->
            InputStreamReader(inputStream).use { inputStreamReader ->
                JsonReader(inputStreamReader).use { reader ->
                    try {
                        // The response body must be a top-level JSON array.
                        reader.beginArray()
                        while (reader.hasNext()) {
                            val itemMapper = params.response.mapper
                            val stepResult = RemoteToEntityStepResult(false)

                            // A null from the mapper skips that element without counting it. The
                            // mapper must consume the element, or `hasNext` keeps seeing it.
                            itemMapper.itemMapper.map(reader)?.let { warehouseEntity ->
                                when (val resultOperation = if (params.isNew)
                                    warehousesRepository.insertEither(warehouseEntity)
                                else
                                    warehousesRepository.updateOrInsertEither(warehouseEntity)
                                ) {
                                    is Either.Left -> return resultOperation.a.toLeft()
                                    else -> {}
                                }
                                // With 25 saved records, the listener fires at 10 and 20, and the
                                // final 25 is not reported.
                                counter++
                                if (counter % 10 == 0) params.listener?.onBookProgressChanged(
                                    LoadDataListener.Book.Warehouses,
                                    counter
                                )
                            }
                            if (stepResult.isNeedBreak) break
                        }
                        reader.endArray()
                    } catch (e: MalformedJsonException) {
                        // Malformed JSON is turned into a generic exception, which the caller
                        // receives as a throw.
                        throw Exception("Некорректный формат ответа сервера")
                    }
                    mappedList = emptyList()
                }
            }
        } ?: throw Exception("InputStream is null")

        mappedList ?: throw Exception("RemoteMapper is null")
        // The count of entities saved in this run.
        return counter.toRight()
    }

    /**
     * Параметры сохранения складов.
     *
     * @property response Список складов с мапперами и потоком данных.
     * @property isNew При `true` все склады вставляются с нуля; при `false` — обновляются или вставляются.
     * @property listener Слушатель прогресса загрузки; вызывается каждые 10 записей.
     */
    data class Params(
        val response: ListRemoteResponse<WarehouseEntity>,
        val isNew: Boolean,
        val listener: LoadDataListener? = null,
    )
}
