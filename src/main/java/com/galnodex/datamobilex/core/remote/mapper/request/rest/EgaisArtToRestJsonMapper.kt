/*
 * Serializes an EgaisArt reference: identity, producer data, alcohol properties, box coefficient,
 * the flags saying which of blank A, blank B and bottling date a row must carry, the serial number
 * and the registration state. DocDetailToRestJsonMapper sends it as egais_art when isUseEgais is
 * on.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class EgaisArtToRestJsonMapper: Mapper<EgaisArt, JSONObject> {

    override fun map(from: EgaisArt): JSONObject {
        val obj = JSONObject()
        obj.put("id", from.id)
        obj.put("name", from.name)
        obj.put("alcocode", from.alcocode)
        obj.put("manufacturer", from.manufacturer)
        obj.put("importer", from.importer)
        obj.put("capacity", from.capacity)
        obj.put("percent_alco", from.percentAlco)
        obj.put("type_alco", from.typeAlco)
        // compared is sent as a Boolean through toBoolean rather than as its raw value.
        obj.put("is_compared", from.compared.toBoolean())
        obj.put("box_coef", from.boxCoef)
        obj.put("is_need_blank_a", from.isNeedBlankA)
        obj.put("is_need_blank_b", from.isNeedBlankB)
        obj.put("is_need_date_bottling", from.isNeedDateBottling)
        obj.put("sn", from.sn)
        obj.put("is_registered", from.isRegistered)
        return obj
    }

}
