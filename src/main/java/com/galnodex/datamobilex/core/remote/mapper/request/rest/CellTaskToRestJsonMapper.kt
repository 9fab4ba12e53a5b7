/*
 * Wraps a cell's task and limit quantities around the cell's own JSON, which CellToRestJsonMapper
 * builds and this mapper nests under the cell key.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class CellTaskToRestJsonMapper : Mapper<Cell, JSONObject> {
    override fun map(from: Cell): JSONObject = JSONObject().apply {
        put("task_qty", from.taskQty)
        put("limit_qty", from.limitQty)
        put("cell", CellToRestJsonMapper().map(from))
    }
}
