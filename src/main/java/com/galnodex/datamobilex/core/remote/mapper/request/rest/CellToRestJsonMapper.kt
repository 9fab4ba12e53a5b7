/*
 * Writes a cell's barcode and name into a two-key JSON object, which CellTaskToRestJsonMapper also
 * reuses as its nested cell.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class CellToRestJsonMapper : Mapper<Cell, JSONObject> {
    override fun map(from: Cell): JSONObject = JSONObject().apply {
        put("barcode", from.barcode)
        put("name", from.name)
    }
}
