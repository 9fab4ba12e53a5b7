/*
 * Maps a JSON array of strings through the primitive array mapper, reading each value with
 * readString.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readString

class JsonToStringArrayMapper : JsonToPrimitiveArrayMapper<String>() {

    override fun prepareContentValue(reader: JsonReader): String? {
        return reader.readString()
    }
}
