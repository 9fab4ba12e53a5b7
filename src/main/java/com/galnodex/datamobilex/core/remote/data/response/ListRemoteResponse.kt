/*
 * Wraps a remote response whose body is a JSON array and streams its elements through the item
 * mapper of a JsonListToListMapper. The constructor copies the stream, success flag, extra data
 * and exception from another response. Each reading method closes that stream when it finishes.
 * get hands items to a callback that can stop the pass, and getAll collects every item into a
 * list. getAllOrThrow and getAllEither check isSuccess first and then report a failure either by
 * throwing or as Either.Left.
 */
package com.galnodex.datamobilex.core.remote.data.response

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import java.io.InputStreamReader

/**
 * Класс для получения ответа сервера в виде списка объектов.
 *
 * @param D Тип полученного данных из HTTP сервиса
 *
 * @property function [ExchangeFunction] Тип функции обмена.
 * @property response [RemoteResponse] Ответ сервер.
 * @property mapper [JsonListToListMapper] Мапер для сопоставления полученных данных с данными мобильного узла.
 */
open class ListRemoteResponse<D: Any?>(
    private val function: ExchangeFunction,
    response: RemoteResponse<D>,
    val mapper: JsonListToListMapper<D>
) : RemoteResponse<D>(){
    /**
     * Copies the state of the given response, so the inherited properties used by the reading
     * methods and the success checks refer to that response's stream and outcome.
     */
    init {
        this.inputStream = response.inputStream
        this.isSuccess = response.isSuccess
        this.additionalData = response.additionalData
        this.exception = response.exception
    }

    /**
     * Получает список данных с RemoteResponse, конвертируя каждый элемент через mapper.itemMapper.
     * @param onItem Функция обратного вызова, которая вызывается для каждого конвертированного непустого объекта.
     */
    fun get(onItem: (D) -> RemoteToEntityStepResult) {
        // use closes the stream after the pass, even when an exception is thrown; the elvis branch
        // runs only when inputStream is null, because the block itself returns Unit.
        inputStream?.use { inputStream ->
            val isr = InputStreamReader(inputStream)
            val reader = JsonReader(isr)
            try {
                reader.use { reader ->
                    reader.beginArray()
                    var isStopped = false
                    while (reader.hasNext()) {
                        // The item mapper reads one array element from the shared reader; a null
                        // result is skipped without calling onItem, and the loop moves on to the
                        // next element.
                        val localItem = mapper.itemMapper.map(reader)
                        if (localItem != null) {
                            val stepResult = onItem(localItem)
                            // Example: for the array [a, b, c], if onItem(b) asks to break, c is
                            // never read.
                            if(stepResult.isNeedBreak) {
                                isStopped = true
                                break
                            }
                        }
                    }
                    // After an early break the reader still sits inside the array, so endArray
                    // would fail on the unread elements; it is called only after a full pass.
                    if (!isStopped) reader.endArray()
                }
            } catch (e: MalformedJsonException) {
                // Malformed JSON is rethrown as a plain Exception with a fixed message; other
                // reader exceptions propagate unchanged.
                throw Exception("Некорректный формат ответа сервера")
            }
        } ?: throw Exception("InputStream is null")
    }

    /**
     * Получает список данных с RemoteResponse, конвертируя каждый элемент через mapper.itemMapper.
     */
    open fun getAll(): List<D> = mutableListOf<D>().also { listItems ->
            inputStream?.use { inputStream ->
                val isr = InputStreamReader(inputStream)
                val reader = JsonReader(isr)
                try {
                    reader.use { reader ->
                        reader.beginArray()
                        while (reader.hasNext()) {
                            val localItem = mapper.itemMapper.map(reader)
                            if (localItem != null) {
                                listItems.add(localItem)
                                if (RemoteToEntityStepResult(false).isNeedBreak)
                                    break
                            }
                        }
                        // Reached after every element has been read, so this consumes the array's
                        // closing bracket.
                        reader.endArray()
                    }
                } catch (e: MalformedJsonException) {
                    throw Exception("Некорректный формат ответа сервера")
                }
            } ?: throw Exception("InputStream is null")
    }

    /**
     * Возвращает список данных или генерирует исключение
     */
    fun getAllOrThrow(): List<D> {
        // getAll runs only for a successful response; otherwise the stored exception is thrown, or
        // a new RemoteException is thrown when none was stored.
        return if (isSuccess) {
            getAll()
        } else throw exception ?: RemoteException(function, "Unknown remote server error")
    }

    /**
     * The property forms of [getAll] and [getAllEither], for callers that read them as `all` and
     * `allEither`.
     */
    val all: List<D> @JvmName("allProperty") get() = getAll()
    val allEither: Either<Failure, List<D>> @JvmName("allEitherProperty") get() = getAllEither()

    /**
     * Возвращает список данных или ошибку в виде [Either].
     */
    fun getAllEither(): Either<Failure, List<D>> {
        if (!isSuccess)
            // An unsuccessful response yields NetworkNoDataFailure with a generic RemoteException;
            // the stored exception is not used here.
            return Either.Left(Failure.MainFailure.RemoteFailure.NetworkNoDataFailure(function, RemoteException(function, "Unknown remote server error")))
        val listItems = mutableListOf<D>()
        return try {
            // use is inline, so the returns inside its block and in the elvis branch exit
            // getAllEither directly; Right is returned only after the whole array has been read.
            inputStream?.use { inputStream ->
                val isr = InputStreamReader(inputStream)
                val reader = JsonReader(isr)
                reader.use { reader ->
                    try {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            val localItem = mapper.itemMapper.map(reader)
                            if (localItem != null) {
                                listItems.add(localItem)
                                if (RemoteToEntityStepResult(false).isNeedBreak)
                                    break
                            }
                        }
                        reader.endArray()
                    } catch (e: MalformedJsonException) {
                        // This rethrow is caught by the outer catch, so malformed JSON ends up as
                        // UnknownFailure, like any other exception thrown while reading.
                        throw Exception("Некорректный формат ответа сервера")
                    }
                }
                return Either.Right(listItems)
            } ?: return Either.Left(Failure.MainFailure.WrongInstanceFailure(Exception("InputStream is null")))
        } catch (e: Exception) {
            e.printStackTrace()
            // Any Exception from reading, mapping or closing the stream becomes UnknownFailure
            // after its stack trace is printed.
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }
}
