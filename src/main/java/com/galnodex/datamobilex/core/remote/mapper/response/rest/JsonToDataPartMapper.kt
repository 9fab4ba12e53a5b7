/*
 * Parses one paged server response into a DataPart. Items of the "data" array go through the
 * supplied itemMapper into DataPart.data, and "is_finished" sets isFinished. The stream overloads
 * wrap the input in a UTF-8 BufferedReader and hand a JsonReader to map(JsonReader). Malformed
 * JSON is rethrown as a plain Exception.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import android.util.MalformedJsonException

import com.galnodex.datamobilex.common.obj.DataPart
import com.galnodex.datamobilex.core.ext.readBooleanOrTrue

import java.io.BufferedReader
import java.io.InputStream

import kotlin.text.Charsets

import okhttp3.Headers

/**
 * Маппинг DataPart.
 */
open class JsonToDataPartMapper<To>(val itemMapper: JsonToEntityMapper<To>) : JsonToEntityMapper<DataPart<To>>() {

    /**
     * Holds the BufferedReader opened by the latest map(InputStream) call. Each call replaces it,
     * and it is null before the first call.
     */
    var reader: BufferedReader? = null

    override fun parseElement(from: JsonReader, to: DataPart<To>, elementName: String) {
        when (elementName) {
            "is_finished" -> to.isFinished = from.readBooleanOrTrue()
            else -> from.skipValue()
        }
    }

    override fun getNew() = DataPart<To>()

    /**
     * The headers are ignored, and the call goes straight to the stream overload.
     */
    override fun map(inputStream: InputStream, headers: Headers?): DataPart<To> = map(inputStream)

    override fun map(inputStream: InputStream): DataPart<To> {
        val bufferedReader = inputStream.bufferedReader(charset = Charsets.UTF_8)
        reader = bufferedReader
        val jsonReader = JsonReader(bufferedReader)
        return map(jsonReader)
    }

    /**
     * Преобразование объекта с помощью JsonReader.
     *
     * Массив из ответа "data" записывается в поле data класса DataPart
     *
     */
    override fun map(from: JsonReader): DataPart<To> {
        try {
            from.beginObject()
            val objTo = getNew()
            while (from.hasNext()) {
                val name = from.nextName()
                // "data" is intercepted before parseElement, so it bypasses the
                // IllegalStateException wrapping below. A repeated "data" key replaces the earlier
                // list.
                if (name == "data") {
                    objTo.data = mapList(from)
                    continue
                }
                try {
                    parseElement(from, objTo, name)
                } catch (e: java.lang.IllegalStateException) {
                    // The field name is prefixed to the message. An IllegalStateException raised
                    // while reading is_finished becomes "is_finished: " followed by the reader's
                    // message.
                    throw Exception("$name: ${e.message}")
                }
            }
            from.endObject()
            return objTo
        } catch (e:  MalformedJsonException) {
            throw Exception("Некорректный формат ответа сервера")
        }
    }

    /**
     * Преобразование массива элементов с помощью JsonReader.
     *
     */
    @Throws(Exception::class)
    private fun mapList(from: JsonReader): MutableList<To> {
        try {
            val result: MutableList<To> = mutableListOf()
            from.beginArray()
            while (from.hasNext()) {
                val item = itemMapper.map(from)
                // Null items from itemMapper are dropped, so the result can be shorter than the
                // JSON array.
                if (item != null) result.add(item)
            }
            from.endArray()
            return result
        } catch (e: MalformedJsonException) {
            throw Exception("Некорректный формат ответа сервера")
        }
    }

}
