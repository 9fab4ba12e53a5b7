/*
 * Reads a top-level JSON array into a list, converting each element with prepareContentValue;
 * subclasses supply only that per-element step.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader

/*** Маппер Json ответа в список сущностей ***/
abstract class JsonToListMapper<To : Any> : JsonToEntityMapper<List<To>>() {

    override fun map(from: JsonReader): List<To> {
        from.beginArray()
        // getNew returns an empty ArrayList, which is copied here into the mutable list that
        // collects the elements.
        val entityList = getNew().toMutableList()
        while (from.hasNext()) {
            entityList.add(prepareContentValue(from) as To)
        }
        from.endArray()
        return entityList
    }

    /**
     * map above never calls this method, so it throws if it is ever reached.
     */
    override fun parseElement(from: JsonReader, to: List<To>, elementName: String) {
        throw Exception("Not used")
    }

    override fun getNew(): List<To> {
        return ArrayList()
    }

    /** Подготовка данных для заполнения элемента значением **/
    abstract fun prepareContentValue(reader: JsonReader): To?

}
