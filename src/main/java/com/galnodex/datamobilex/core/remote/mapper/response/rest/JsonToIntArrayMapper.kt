/*
 * Parses a top-level JSON array into a list of nullable Ints, reading each element with readInt.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readInt

class JsonToIntArrayMapper : JsonToPrimitiveArrayMapper<Int?>() {

    override fun prepareContentValue(reader: JsonReader) = reader.readInt()

}
