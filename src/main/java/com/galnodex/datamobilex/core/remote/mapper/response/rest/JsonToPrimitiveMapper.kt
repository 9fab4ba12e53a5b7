/*
 * Extracts one primitive from a response: either the value under elementName in the top-level
 * object, or, when isInsideObject is false, the value at the reader's current position.
 * prepareContentValue does the actual read, and Result holds the value until map returns it.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import android.util.MalformedJsonException

/*** Маппер Json ответа в примитив ***/
abstract class JsonToPrimitiveMapper<To : Any?>(
    val elementName: String,
    val isInsideObject: Boolean = true
) : JsonToEntityMapper<To>() {

    override fun map(from: JsonReader): To {
        try {
            val result = Result<To>()
            if (isInsideObject) {
                from.beginObject()
                while (from.hasNext()) {
                    when (from.nextName()) {
                        // Other keys are skipped. If elementName appears twice, the later value
                        // wins; if it is absent, content stays null and map returns null.
                        elementName -> result.content = prepareContentValue(from)
                        else -> from.skipValue()
                    }
                }
                from.endObject()
            } else {
                result.content = prepareContentValue(from)
            }
            @Suppress("UNCHECKED_CAST")
            return result.content as To
        } catch (e: MalformedJsonException) {
            throw Exception("Некорректный формат ответа сервера")
        }
    }

    override fun getNew(): To {
        throw Exception("Not support method")
    }

    override fun parseElement(from: JsonReader, to: To, elementName: String) {
    }

    /** Подготовка данных для заполнения элемента значением **/
    abstract fun prepareContentValue(reader: JsonReader): To?

    data class Result<To : Any?>(var content: To? = null)

}
