/*
 * Builds a FastAccessResult from one JSON object that holds a title, a value and an optional
 * content array of more results.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readStringOrEmpty
import com.galnodex.datamobilex.domain.entities.FastAccessResult

class JsonToFastAccessResultMapper: JsonToEntityMapper<FastAccessResult>(){

    override fun parseElement(from: JsonReader, to: FastAccessResult, elementName: String) {
        when (elementName) {
            "title" -> to.title = from.readStringOrEmpty()
            "value" -> to.value = from.readStringOrEmpty()
            "content" -> to.content = JsonListToListMapper(JsonToFastAccessResultMapper()).mapList(from)
            else -> from.skipValue()
        }
    }

    override fun getNew(): FastAccessResult = FastAccessResult()
}
