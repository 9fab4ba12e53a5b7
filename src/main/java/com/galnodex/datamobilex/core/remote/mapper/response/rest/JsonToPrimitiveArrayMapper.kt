/*
 * Reads a top-level JSON array into a list of primitives, with one prepareContentValue call per
 * element; map uses neither getNew nor parseElement.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import android.util.MalformedJsonException

/*** Маппер Json ответа в массив примитивов ***/
abstract class JsonToPrimitiveArrayMapper<To : Any?> : JsonToEntityMapper<List<To>>() {

    override fun map(from: JsonReader): List<To> {
        try {
            from.beginArray()
            val entityList = ArrayList<To>()
            while (from.hasNext()) {
                entityList.add(prepareContentValue(from) as To)
            }
            from.endArray()
            return entityList
        } catch (e: MalformedJsonException) {
            throw Exception("Некорректный формат ответа сервера")
        }
    }

    override fun getNew(): List<To> {
        throw Exception("Not support method")
    }

    override fun parseElement(from: JsonReader, to: List<To>, elementName: String) {
    }

    /** Подготовка данных для заполнения элемента значением **/
    abstract fun prepareContentValue(reader: JsonReader): To?

}
