/*
 * Writes a client's id, name and barcode into REST JSON, taking the key names from
 * RestClientConst. Renaming a key is done there, not here.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.core.remote.data.consts.rest.RestClientConst
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class ClientToRestJsonMapper : Mapper<Client, JSONObject> {
    override fun map(from: Client): JSONObject = JSONObject().apply {
        put(RestClientConst.ID, from.id)
        put(RestClientConst.NAME, from.name)
        put(RestClientConst.BARCODE, from.barcode)
    }
}
