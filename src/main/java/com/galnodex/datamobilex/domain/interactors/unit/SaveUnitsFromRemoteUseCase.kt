package com.galnodex.datamobilex.domain.interactors.unit

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.InputStreamReader

/**
 * Сохранение данных ед.измерения полученных с сервера, в БД приложения.
 */
class SaveUnitsFromRemoteUseCase (
        private val unitsRepository: UnitsRepository
        ): UseCase<Int, SaveUnitsFromRemoteUseCase.Params>() {

        /**
         * isNew selects full reload (table wiped, then plain inserts) versus incremental sync
         * (update-or-insert per record).
         */
        data class Params(
                val response: ListRemoteResponse<UnitEntity>,
                val isNew: Boolean,
                val listener: LoadDataListener? = null
        )

        /**
         * Returns the number of records written. Items the mapper turns into null are skipped and
         * not counted.
         */
        override suspend fun run(params: Params): Either<Failure, Int> {
                // Очищаем весь контент если режим загрузки полный
                if (params.isNew) {
                        // The table is cleared before the stream is read, so a failed removal
                        // returns before any parsing starts.
                        val removeResult = unitsRepository.removeAllEither()
                        if (removeResult is Either.Left) {
                                runCatching { params.response.inputStream?.close() }
                                return removeResult.a.toLeft()
                        }
                }
                // Получаем данные и массив элементов полученных с сервера
                val response = params.response
                /**
                 * A missing stream is thrown as an exception rather than returned as a Left
                 * failure.
                 */
                val stream = response.inputStream ?: throw Exception("InputStream is null")
                val mapper = response.mapper
                var list: List<UnitEntity>? = null
                var count = 0
                /**
                 * use closes the stream on normal exit, on early return and on exceptions alike.
                 */
                stream.use { inputStream ->
                        // Создаем InputStreamReader, который будет преобразовывать поток байтов в поток символов
                        InputStreamReader(inputStream).use { inputStreamReader ->
                                // Создаем JsonReader из InputStreamReader
                                JsonReader(inputStreamReader).use { jsonReader ->
                                        list = try {
                                                // Начинаем чтение массива данных в потоке
                                                jsonReader.beginArray()
                                                // Читаем каждый объект в массиве
                                                while (jsonReader.hasNext()) {
                                                        // Конвертируем JSON в Entity объект, если объект не null, то сохранеяем в БД, иначе переходим к следующему объекту
                                                        val entity = mapper.itemMapper.map(jsonReader) ?: continue
                                                        // Если полная загрузка, то добавляем данные без проверки на существование
                                                        if (params.isNew) {
                                                                val insertResult = unitsRepository.insertEither(entity)
                                                                if (insertResult is Either.Left) {
                                                                        // Returning from inside the inline use blocks still
                                                                        // closes the JsonReader, reader and stream. Records
                                                                        // saved before this one stay written.
                                                                        return insertResult.a.toLeft()
                                                                }
                                                        }
                                                        // Иначе вставка с учетом существования записи
                                                        else {
                                                                // Upserting here keeps existing rows when an item
                                                                // repeats one already stored.
                                                                val updateResult = unitsRepository.updateOrInsertEither(entity)
                                                                if (updateResult is Either.Left) {
                                                                        return updateResult.a.toLeft()
                                                                }
                                                        }
                                                        // Увеличиваем количество полученных записей
                                                        count++
                                                        // Уведомляем слушателя о прогрессе загрузки
                                                        if (count % 10 == 0) params.listener?.onBookProgressChanged(LoadDataListener.Book.Units, count)
                                                        // Проверяем, нужно ли завершить обработку данных
                                                        if (RemoteToEntityStepResult(false).isNeedBreak) {
                                                                break
                                                        }
                                                }
                                                // Завершаем чтение массива данных в потоке
                                                jsonReader.endArray()
                                                // Only the completion of this block matters. The
                                                // value just makes list non-null for the check
                                                // below.
                                                emptyList()
                                        } catch (e: MalformedJsonException) {
                                                // Обработка некорректного формата ответа сервера
                                                throw Exception("Некорректный формат ответа сервера")
                                        }
                                }
                        }
                }
                list ?: throw Exception("RemoteMapper is null")
                // Возвращаем успех
                return count.toRight()
        }
}
