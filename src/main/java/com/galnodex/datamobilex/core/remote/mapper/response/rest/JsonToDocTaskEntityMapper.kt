/*
 * Fills BaseTaskEntity objects from JSON via the JsonToEntityMapper hooks, matching field names
 * given as literal strings. The class is open, so subclasses can reuse or extend the mapping.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readFloatOrZero
import com.galnodex.datamobilex.core.ext.readStringOrEmpty
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity

/**
 * Класс-маппер JsonReader в BaseTaskEntity
 *
 */
open class JsonToDocTaskEntityMapper : JsonToEntityMapper<BaseTaskEntity>() {

    override fun parseElement(from: JsonReader, to: BaseTaskEntity, elementName: String) {
        // Some JSON names differ from the fields: "box_pack" sets box and "cell_id" sets cell.
        // Only qty is numeric. Unknown names are skipped so JsonReader stays positioned on the
        // next name.
        when (elementName) {
            "art_id" -> to.artId = from.readStringOrEmpty()
            "barcode" -> to.barcode = from.readStringOrEmpty()
            "box_pack" -> to.box = from.readStringOrEmpty()
            "sn" -> to.sn = from.readStringOrEmpty()
            "qty" -> to.qty = from.readFloatOrZero()
            "pack" -> to.pack = from.readStringOrEmpty()
            "pallet" -> to.pallet = from.readStringOrEmpty()
            "cell_id" -> to.cell = from.readStringOrEmpty()
            else -> from.skipValue()
        }
    }

    /**
     * A new blank entity is created for every parsed item.
     */
    override fun getNew(): BaseTaskEntity = BaseTaskEntity()
}
