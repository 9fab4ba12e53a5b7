package com.galnodex.datamobilex.data.db.mappers.templateItem

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue

class CursorToTemplateItemInsideWarehouseFilterMapper :
    CursorToTemplateItemMapper<TemplateItem.Templates>() {
    /**
     * Skips create_mode and the required-warehouse and required-client flags that the
     * template-filter mapper reads, leaving Template()'s defaults in place.
     */
    override fun map(cursor: Cursor): TemplateItem.Templates {
        val value = Template().apply {
            name = cursor.getStringValue(TEMPLATE_NAME)
            id = cursor.getStringValue(TEMPLATE_ID)
            isAllowCreateOnDevice = cursor.getBooleanValue(CAN_CREATE_NEW)
            inBase = cursor.getBooleanValue(IN_BASE)
            // A literal column name, not a companion constant; keep it matching the other template
            // mappers.
            isUseReaderTrack3 = cursor.getBooleanValue("is_reader_track_3_use")
            isMultiDoc = cursor.getBooleanValue(IS_MULTI_DOC)
            processType = ProcessType.getByCode(cursor.getIntValue(PROCESS_TYPE))
            description = cursor.getStringValue(TEMPLATE_DESCRIPTION)
        }
        // Counts travel in Templates alongside the template, not inside it.
        val newDocQty = cursor.getIntValue(NEW_DOC_QTY)
        val docQty = cursor.getIntValue(DOC_QTY)

        return TemplateItem.Templates(value, newDocQty, docQty)
    }
}
