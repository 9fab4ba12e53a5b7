/*
 * Builds a Cell task from a JSON object that holds limit_qty, task_qty and a nested "cell" object.
 * The nested object's barcode, name and description are copied into this Cell.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.ext.readFloatOrZero

/**
 * Маппинг параметров задания по ячейке.
 *
 */
open class JsonToCellTaskEntityMapper : JsonToEntityMapper<Cell>() {

    override fun parseElement(from: JsonReader, to: Cell, elementName: String) {
        when (elementName) {
            "limit_qty" -> to.limitQty = from.readFloatOrZero()
            "cell" -> {
                // A fresh JsonToCellEntityMapper reads the nested object from the same reader. If
                // it returns null, the Cell keeps its default barcode, name and description.
                val cell = JsonToCellEntityMapper().map(from)
                if (cell != null) {
                    to.barcode = cell.barcode
                    to.name = cell.name
                    to.description = cell.description
                }
            }
            "task_qty" -> to.taskQty = from.readFloatOrZero()
            else -> from.skipValue()
        }
    }

    override fun getNew() = Cell()

}
