/*
 * Turns one row of a template summary query into a TemplateItem.Templates holding a Template plus
 * its total and new document counts. It implements ICursorToDataMapper directly rather than the
 * base entity mapper, so no timestamp fields are read. The companion constants name the result
 * columns the query has to provide.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue

class CursorToTemplateItemMapper : ICursorToDataMapper<TemplateItem> {
    override fun map(cursor: Cursor): TemplateItem {
        // DocQty becomes qtyTotal and NewDocQty becomes qtyNew in the returned item.
        val docQty = cursor.getIntValue(DOC_QTY)
        val newDocQty = cursor.getIntValue(NEW_DOC_QTY)

        val template = Template().apply {
            name = cursor.getStringValue(TEMPLATE_NAME)
            id = cursor.getStringValue(TEMPLATE_ID)
            isAllowCreateOnDevice = cursor.getBooleanValue(CAN_CREATE_NEW)
            inBase = cursor.getBooleanValue(IN_BASE)
            isUseReaderTrack3 = cursor.getBooleanValue("is_reader_track_3_use")
            isMultiDoc = cursor.getBooleanValue(IS_MULTI_DOC)
            // process_type holds an int code that ProcessType.getByCode maps to the enum.
            processType = ProcessType.getByCode(cursor.getIntValue(PROCESS_TYPE))
        }

        return TemplateItem.Templates(
            template = template,
            qtyNew = newDocQty,
            qtyTotal = docQty
        )
    }

    companion object {
        const val TEMPLATE_ID = "ID"
        const val TEMPLATE_NAME = "NAME"
        const val IN_BASE = "InBase"
        const val NEW_DOC_COUNT = "newDocCount"
        const val CAN_CREATE_NEW = "CanCreateNew"
        const val DOC_QTY = "DocQty"
        const val NEW_DOC_QTY = "NewDocQty"
        const val DOC_COUNT = "docCount"
        const val FINISH_DOC_COUNT = "finishDocCount"
        const val IS_MULTI_DOC = "isMultiDoc"
        const val PROCESS_TYPE = "process_type"
    }
}
