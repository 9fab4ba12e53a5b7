/*
 * Serialises an ArtMarkEntity into the flat JSON object that a REST request sends for one mark.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.domain.entities.ArtMarkEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class ArtMarkToRestJsonMapper : Mapper<ArtMarkEntity, JSONObject> {
    override fun map(from: ArtMarkEntity): JSONObject = JSONObject().apply {
        put("art_id", from.artId)
        put("mark", from.barcodeFull) // Всегда полный barcodeFull
        put("coef", from.coef)
        // boxPack is sent under box and pack under pallet, so these keys do not follow the
        // property names.
        put("box", from.boxPack)
        put("pallet", from.pack)
    }
}
