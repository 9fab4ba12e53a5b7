package com.galnodex.datamobilex.common.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.galnodex.datamobilex.common.enums.MarkStatus
import com.galnodex.datamobilex.core.ext.StringExtensions

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonUtils {
    fun isJsonObjectValid(jsonString: String): Boolean {
        // Only JSONException counts as invalid. An array string such as "[]" fails this object
        // check.
        return try {
            JSONObject(jsonString)
            true
        } catch (ex: JSONException) {
            false
        }
    }

    fun isJsonArrayValid(jsonString: String): Boolean {
        return try {
            JSONArray(jsonString)
            true
        } catch (ex: JSONException) {
            false
        }
    }

    /**
     * Only the runtime class of listType is used. T is erased, so elements come back as Gson's
     * untyped defaults and the cast is unchecked.
     */
    fun <T> fromJsonToList(jsonArray: String, listType: List<T>): List<T> {
        val gson: Gson = GsonBuilder().create()
        // Empty input and parse failures both give an empty list.
        return if (jsonArray.isEmpty()) listOf() else {
            try {
                gson.fromJson(jsonArray, listType::class.java) as List<T>
            } catch (ex: Exception) {
                ex.printStackTrace()
                listOf()
            }
        }
    }

    /**
     * @param isEscapeHtmlChars Boolean - если false, вызывается
     * GsonBuilder().disableHtmlEscaping(); иначе Gson экранирует
     * спец символы HTML, например (>) будет преобразованно в (\u003e)
     */
    fun <T> fromListToJsonArray(list: List<T>, isEscapeHtmlChars: Boolean = true): String {
        // Escaping is on by default.
        val gson = if (isEscapeHtmlChars) GsonBuilder().create()
        else GsonBuilder().disableHtmlEscaping().create()
        return gson.toJson(list)
    }

    /**
     * @param list List<String> - части серийного номера
     *
     * @return json-array string, в котором спец символы
     * заранее заменены для обмена
     */
    fun convertSnPartsToJsonString(list: List<String>): String {
        // Each part is encoded before serialization, and the resulting JSON text is decoded back.
        // HTML escaping is off so Gson leaves characters such as < and > as they are.
        return with(StringExtensions) {
            list.map { it.replaceToExchangeSpecialSymbols() }.let {
                fromListToJsonArray(it, false).replaceFromExchangeSpecialSymbols()
            }
        }
    }

    /**
     * @param marStatusList - Список MarkStatus
     *
     * @return json-array строка из значений статусов
     */
    fun markStatusListToJsonArrayString(marStatusList: List<MarkStatus>): String {
        // E.g. two statuses with value 3 give "[3,3]".
        return fromListToJsonArray(marStatusList.map { it.value })
    }

    /**
     * @param jsonString - строчка вида [3,3] - например
     *
     * @return список MarkStatus
     */
    fun jsonArrayStringToMarkStatusList(jsonString: String): List<MarkStatus> {
        return if (jsonString.isEmpty()) listOf() else {
            try {
                // Valid JSON that is not an array gives an empty list. Malformed input is caught
                // and also gives an empty list.
                when (JsonParser().parse(jsonString)) {
                    // Gson parses numbers of a raw list as Double
                    is JsonArray -> fromJsonToList(jsonString, arrayListOf<Number>())
                        .map { MarkStatus.getByValue(it.toInt()) }
                    is JsonObject -> listOf()
                    is JsonPrimitive -> listOf()
                    else -> listOf()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                listOf()
            }
        }
    }
}
