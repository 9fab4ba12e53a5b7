/*
 * Serializes a DocKitLog entry to JSON as its article id and both barcodes, plus a nested marking
 * object built from its Kiz; DocDetailToRestJsonMapper calls it for the row's kit log.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.DocKitLog
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class DocDetailKitLogToRestJsonMapper: Mapper<DocKitLog, JSONObject> {

    override fun map(from: DocKitLog): JSONObject {
        val obj = JSONObject()
        obj.put("art_id", from.artId)
        obj.put("barcode", from.barcode)
        obj.put("barcode_gs1", from.barcodeGs1)
        // With no kiz the marking key is never written, so the receiver sees it absent rather than
        // null.
        from.kiz?.let {
            obj.put("marking", DocDetailKitLogMarkingToRestJsonMapper().map(it))
        }
        return obj
    }

}
