/*
 * Builds the egais JSON block for one DocDetails row, pairing fields of its egaisArt with the
 * row's bottling date and blank values; DocDetailToRestJsonMapper embeds it only when isUseEgais
 * is set.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class DocDetailEgaisToRestJsonMapper: Mapper<DocDetails, JSONObject> {

    override fun map(from: DocDetails): JSONObject {
        val obj = JSONObject()
        obj.put("alcocode", from.egaisArt.alcocode)
        obj.put("mark", from.egaisArt.barcodeFull)
        obj.put("date_bottling", from.dateBottling)
        obj.put("blank_a", from.blankA)
        obj.put("blank_b", from.blankB)
        return obj
    }

}
