/*
 * Reads a top-level JSON array and turns each element into a value with the supplied item mapper.
 * Depending on the overload, the values are either collected into a list or streamed one by one to
 * a callback. The stream and string overloads open their own JsonReader and close it, together
 * with the underlying stream, when they finish. The mapList overloads work on a reader the caller
 * already owns and leave it open. Null items from itemMapper are dropped in every path, and a
 * MalformedJsonException becomes a plain Exception with a fixed message, while other reader errors
 * pass through unchanged.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import java.io.InputStream
import java.io.InputStreamReader

class JsonListToListMapper<To : Any?>(val itemMapper: JsonToEntityMapper<To>) {

    /**
     * In this streaming variant, each non-null item goes to onItem as soon as it is parsed and
     * nothing is kept, so the returned list is always empty. If onItem asks to break, the method
     * returns at once without reading the rest of the array, and the enclosing use blocks still
     * close the reader and the stream.
     */
    fun map(inputStream: InputStream, onItem: (To) -> RemoteToEntityStepResult): List<To> {
        inputStream.use { fin ->
            fin.let { inp ->
                InputStreamReader(inp).use { reader ->
                    reader.let { buf ->
                        JsonReader(buf).let { jsonReader ->
                            jsonReader.use { jr ->
                                return try {
                                    jr.beginArray()
                                    while (jr.hasNext()) {
                                        val resultItem = itemMapper.map(jr)
                                        if (resultItem != null && onItem(resultItem).isNeedBreak) {
                                            return emptyList()
                                        }
                                    }
                                    jr.endArray()
                                    emptyList()
                                } catch (e: MalformedJsonException) {
                                    throw Exception("Некорректный формат ответа сервера")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * In this collecting variant, the method takes ownership of inputStream and closes it, and
     * items are added in array order.
     */
    fun map(inputStream: InputStream): List<To> {
        val result = mutableListOf<To>()
        inputStream.use { fin ->
            fin.let { inp ->
                InputStreamReader(inp).use { reader ->
                    reader.let { buf ->
                        JsonReader(buf).let { jsonReader ->
                            jsonReader.use { jr ->
                                try {
                                    jr.beginArray()
                                    while (jr.hasNext()) {
                                        val resultItem = itemMapper.map(jr) ?: continue
                                        result.add(resultItem)
                                        if (RemoteToEntityStepResult(false).isNeedBreak) {
                                            break
                                        }
                                    }
                                    jr.endArray()
                                } catch (e: MalformedJsonException) {
                                    throw Exception("Некорректный формат ответа сервера")
                                }
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Works like the stream overload but over the string's bytes; byteInputStream encodes as
     * UTF-8, and InputStreamReader decodes with the platform default, which on Android is UTF-8.
     */
    fun map(string: String): List<To> {
        val result = mutableListOf<To>()
        string.byteInputStream().use { fin ->
            fin.let { inp ->
                InputStreamReader(inp).use { reader ->
                    reader.let { buf ->
                        JsonReader(buf).let { jsonReader ->
                            jsonReader.use { jr ->
                                try {
                                    jr.beginArray()
                                    while (jr.hasNext()) {
                                        val resultItem = itemMapper.map(jr) ?: continue
                                        result.add(resultItem)
                                        if (RemoteToEntityStepResult(false).isNeedBreak) {
                                            break
                                        }
                                    }
                                    jr.endArray()
                                } catch (e: MalformedJsonException) {
                                    throw Exception("Некорректный формат ответа сервера")
                                }
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * This callback variant works on a caller-owned reader positioned at the start of an array. It
     * always returns an empty list and leaves the reader open, positioned just after the array.
     */
    fun mapList(from: JsonReader, onItem: (To) -> RemoteToEntityStepResult): List<To> {
        return try {
            from.beginArray()
            while (from.hasNext()) {
                val resultItem = itemMapper.map(from)
                if (resultItem != null && onItem(resultItem).isNeedBreak) {
                    break
                }
            }
            // After an early break, the remaining elements are skipped so that endArray finds the
            // closing bracket and the caller can go on to the next token; without this step,
            // endArray would throw.
            while (from.hasNext()) {
                from.skipValue()
            }
            from.endArray()
            emptyList()
        } catch (e: MalformedJsonException) {
            throw Exception("Некорректный формат ответа сервера")
        }
    }

    /**
     * This collecting variant works on a caller-owned reader. It consumes exactly one array, adds
     * each non-null item, and does not close the reader.
     */
    fun mapList(from: JsonReader): List<To> {
        val result = mutableListOf<To>()
        try {
            from.beginArray()
            while (from.hasNext()) {
                val resultItem = itemMapper.map(from) ?: continue
                result.add(resultItem)
                if (RemoteToEntityStepResult(false).isNeedBreak) {
                    break
                }
            }
            from.endArray()
        } catch (e: MalformedJsonException) {
            throw Exception("Некорректный формат ответа сервера")
        }
        return result
    }
}
