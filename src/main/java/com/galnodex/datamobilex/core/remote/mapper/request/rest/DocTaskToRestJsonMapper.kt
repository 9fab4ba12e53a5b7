/*
 * Maps a BaseTaskEntity to a JSON task line: article, barcode, cell, box, pack, serial number,
 * pallet and quantity go through put, and the four unit fields go through putNullable.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.core.ext.putNullable
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class DocTaskToRestJsonMapper: Mapper<BaseTaskEntity, JSONObject> {

    override fun map(from: BaseTaskEntity): JSONObject {
        val obj = JSONObject()
        obj.put("art_id", from.artId)
        obj.put("barcode", from.barcode)
        // The cell field goes out as cell_id and box as box_pack, so these key names do not follow
        // the entity field names.
        obj.put("cell_id", from.cell)
        obj.put("box_pack", from.box)
        obj.put("pack", from.pack)
        obj.put("sn", from.sn)
        obj.put("pallet", from.pallet)
        obj.put("qty", from.qty)
        obj.putNullable("unit_id", from.unitId)
        obj.putNullable("unit_qty", from.unitQty)
        obj.putNullable("unit_name", from.unitName)
        obj.putNullable("unit_coef", from.unitCoef)
        return obj
    }

}
