/*
 * Turns a replace-task request into a JSON array with one object per document detail. Each object
 * repeats the request's document id and operation type and adds that detail's cell, article id,
 * serial number and remaining quantity.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest.body

import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.ReplaceTaskRequest
import com.galnodex.datamobilex.core.remote.mapper.request.rest.CellToRestJsonMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONArray
import org.json.JSONObject

class ReplaceTaskRequestToJsonMapper : Mapper<ReplaceTaskRequest, JSONArray> {
    override fun map(from: ReplaceTaskRequest): JSONArray = JSONArray().apply {
        // An empty docDetails list gives an empty array.
        from.docDetails.forEach { docDetail ->
            val oneObj = JSONObject().apply {
                put("doc_id", from.docOutId)
                put("operation_type", from.operationType.value)
                // A new CellToRestJsonMapper is built for every detail.
                put("cell", CellToRestJsonMapper().map(docDetail.cell))
                put("detail", JSONObject().apply {
                    put("art", JSONObject().apply {
                        // When art is null the id key is dropped, leaving an empty art object.
                        put("id", docDetail.art?.id)
                    })
                })
                put("sn", docDetail.sn)
                // Remaining quantity is task minus done, for example taskQty 10 and qty 4 give 6.
                put("qty_left", docDetail.cell.taskQty - docDetail.cell.qty)
            }
            this.put(oneObj)
        }
    }
}
