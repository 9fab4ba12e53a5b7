/*
 * Fills a CellEntity from a JSON object. getNew supplies the empty entity, and parseElement stores
 * name, barcode and description.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader

import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.core.ext.readStringOrEmpty
import com.galnodex.datamobilex.domain.entities.CellEntity

/**
 * Маппинг параметров ячейки.
 *
 */
open class JsonToCellEntityMapper : JsonToEntityMapper<CellEntity>() {

    /**
     * Every other key still consumes its value through skipValue. Without that, the reader would
     * stay on the value, and the next nextName call would fail.
     */
    override fun parseElement(from: JsonReader, to: CellEntity, elementName: String) {
        when (elementName) {
            "name" -> to.name = from.readStringOrEmpty()
            "barcode" -> to.barcode = from.readStringOrEmpty()
            "description" -> to.description = from.readString()
            else -> from.skipValue()
        }
    }

    override fun getNew() = CellEntity()

}
