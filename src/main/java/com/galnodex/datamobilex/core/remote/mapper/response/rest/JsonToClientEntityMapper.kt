/*
 * Fills a Client's id, name and barcode from a JSON object, using key names taken from
 * RestClientConst.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader

import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.core.ext.readStringOrEmpty
import com.galnodex.datamobilex.core.remote.data.consts.rest.RestClientConst

/**
 * Маппер для контрагента
 */
open class JsonToClientEntityMapper : JsonToEntityMapper<Client>() {

    /**
     * Keys are matched by exact string equality against the constants. A key that differs falls to
     * skipValue and leaves the field at its default.
     */
    override fun parseElement(from: JsonReader, to: Client, elementName: String) {
        when (elementName) {
            RestClientConst.ID -> to.id = from.readStringOrEmpty()
            RestClientConst.NAME -> to.name = from.readStringOrEmpty()
            RestClientConst.BARCODE -> to.barcode = from.readStringOrEmpty()
            else -> from.skipValue()
        }
    }

    override fun getNew() = Client()

}
