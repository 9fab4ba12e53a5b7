/*
 * Produces a Boolean from a server response: the base class is given the element name
 * "is_success", and its value is read with readBooleanOrFalse.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader

import com.galnodex.datamobilex.core.ext.readBooleanOrFalse

/**
 * Маппер для Boolean из ответа сервера
 */
class JsonToBooleanMapper : JsonToPrimitiveMapper<Boolean>(
    elementName = "is_success"
) {
    override fun prepareContentValue(reader: JsonReader): Boolean {
        return reader.readBooleanOrFalse()
    }

}
