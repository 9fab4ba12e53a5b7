/*
 * Turns a Kiz marking record into a JSON object that DocDetailKitLogToRestJsonMapper nests as the
 * marking of a kit log entry. It writes the same eight keys from the same fields as
 * DocDetailMarkingKizToRestJsonMapper.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class DocDetailKitLogMarkingToRestJsonMapper: Mapper<Kiz, JSONObject> {

    override fun map(from: Kiz): JSONObject {
        val obj = JSONObject()
        obj.put("gtin", from.gtin)
        obj.put("ean", from.ean)
        obj.put("sn", from.sn)
        obj.put("mark", from.fullBarcode)
        obj.put("decoded_mrc", from.decodedMrc)
        obj.put("raw_mrc", from.rawMrc)
        obj.put("tnvd", from.tnved)
        obj.put("raw_barcode", from.rawBarcode)
        return obj
    }
}
