/*
 * Serializes a scanned EgaisMarkEntity as its article, full barcode, coefficient and packing.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.domain.entities.EgaisMarkEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class EgaisMarkToRestJsonMapper: Mapper<EgaisMarkEntity, JSONObject> {

    override fun map(from: EgaisMarkEntity): JSONObject {
        val obj = JSONObject()
        obj.put("art_id", from.artId)
        obj.put("mark", from.barcodeFull)
        obj.put("coef", from.coef)
        // boxPack is sent as box and pack as pallet, unlike the box_pack and pack keys used for
        // detail rows.
        obj.put("box", from.boxPack)
        obj.put("pallet", from.pack)
        return obj
    }

}
