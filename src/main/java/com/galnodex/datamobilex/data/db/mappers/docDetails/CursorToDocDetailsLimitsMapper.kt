/*
 * Reads one row of a quantity-limits query into a DocLimits value: fact, task and limit
 * quantities, the article tolerance, the card limit, place counts and unit quantities. It
 * implements ICursorToDataMapper directly rather than extending CursorToBaseEntityMapper, so no
 * timestamp fields are read.
 */
package com.galnodex.datamobilex.data.db.mappers.docDetails

import android.database.Cursor

import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.mappers.ICursorToDataMapper

class CursorToDocDetailsLimitsMapper : ICursorToDataMapper<DocLimits> {
    override fun map(cursor: Cursor): DocLimits {
        return DocLimits(
            fact = cursor.getFloatValue(FACT),
            task = cursor.getFloatValue(TASK),
            taskLimit = cursor.getFloatValue(TASK_LIMIT),
            artTolerance = cursor.getFloatValue(ART_TOLERANCE),
            cardLimit = cursor.getFloatValue(CARD_LIMIT),
            taskPlaceQty = cursor.getIntOrNullValue(TASK_PLACE_QTY),
            factPlaceQty = cursor.getIntValue(FACT_PLACE_QTY),
            factUnitQty =cursor.getFloatValue(FACT_UNIT_QTY),
            taskUnitQty = cursor.getFloatValue(TASK_UNIT_QTY)
        )
    }

    companion object {
        const val FACT = "fact"
        const val TASK = "task"
        const val TASK_LIMIT = "tasklimit"
        const val ART_TOLERANCE = "artTolerance"
        const val CARD_LIMIT = "cardlimit"
        const val FACT_PLACE_QTY = "factPlaceQty"
        const val TASK_PLACE_QTY = "taskPlaceQty"
        const val FACT_UNIT_QTY = "factUnitQty"
        const val TASK_UNIT_QTY = "taskUnitQty"
    }
}
