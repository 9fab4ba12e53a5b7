/*
 * Reads one string value with readString. It passes the key name data and the isInsideObject flag,
 * which defaults to true, to the base mapper.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readString

class JsonToStringMapper(isInsideObject: Boolean = true) :
    JsonToPrimitiveMapper<String>("data", isInsideObject) {

    override fun prepareContentValue(reader: JsonReader): String? {
        return reader.readString()
    }
}
