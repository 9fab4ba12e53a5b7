package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readBooleanOrFalse
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.core.remote.data.response.data.rest.RestErrorResponse

/**
 * Maps a REST error body. The server's title becomes message.
 */
class JsonToErrorEntityMapper : JsonToEntityMapper<RestErrorResponse>() {

    override fun parseElement(
        from: JsonReader,
        to: RestErrorResponse,
        elementName: String
    ) {
        when (elementName) {
            "title" -> to.message = from.readString()
            "description" -> to.description = from.readString()
            "is_need_play_sound" -> to.isNeedPlaySound = from.readBooleanOrFalse()
            else -> from.skipValue()
        }
    }

    override fun getNew(): RestErrorResponse = RestErrorResponse()
}
