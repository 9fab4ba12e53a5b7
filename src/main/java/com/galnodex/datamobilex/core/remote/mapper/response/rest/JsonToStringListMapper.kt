/*
 * Maps a JSON list of strings through the list mapper base, reading each value with readString.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readString

class JsonToStringListMapper() : JsonToListMapper<String>() {

    override fun prepareContentValue(reader: JsonReader): String? {
        return reader.readString()
    }
}
