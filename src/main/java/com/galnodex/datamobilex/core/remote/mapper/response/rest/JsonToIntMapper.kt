/*
 * Returns the readInt value of the data key in the top-level JSON object; for example, {"data":7}
 * gives 7.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readInt

class JsonToIntMapper : JsonToPrimitiveMapper<Int?>("data") {

    override fun prepareContentValue(reader: JsonReader): Int? {
        return reader.readInt()
    }

}
