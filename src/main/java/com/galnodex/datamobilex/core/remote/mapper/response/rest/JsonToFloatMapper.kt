/*
 * Supplies the Float read for JsonToPrimitiveMapper, which is built with the name "data".
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readFloat

class JsonToFloatMapper : JsonToPrimitiveMapper<Float>("data") {

    override fun prepareContentValue(reader: JsonReader): Float? {
        return reader.readFloat()
    }
}
