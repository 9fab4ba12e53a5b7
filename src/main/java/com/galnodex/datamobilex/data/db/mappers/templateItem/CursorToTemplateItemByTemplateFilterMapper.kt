package com.galnodex.datamobilex.data.db.mappers.templateItem

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.DocCreateMode
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue

class CursorToTemplateItemByTemplateFilterMapper :
    CursorToTemplateItemMapper<TemplateItem.Templates>() {
    /**
     * Only this template mapper reads create_mode and the warehouse and client required flags; the
     * Inside* mappers leave those Template fields at their defaults.
     */
    override fun map(cursor: Cursor): TemplateItem.Templates {
        val value = Template().apply {
            name = cursor.getStringValue(TEMPLATE_NAME)
            id = cursor.getStringValue(TEMPLATE_ID)
            isAllowCreateOnDevice = cursor.getBooleanValue(CAN_CREATE_NEW)
            docCreateMode = DocCreateMode.getById(cursor.getIntValue(CREATE_MODE))
            isWarehouseRequired = cursor.getBooleanValue(IS_WAREHOUSE_REQUIRED)
            isClientRequired = cursor.getBooleanValue(IS_CLIENT_REQUIRED)
            inBase = cursor.getBooleanValue(IN_BASE)
            // This column name is a literal, not a companion constant, so a rename has to be made
            // here and in every Inside* mapper.
            isUseReaderTrack3 = cursor.getBooleanValue("is_reader_track_3_use")
            isMultiDoc = cursor.getBooleanValue(IS_MULTI_DOC)
            processType = ProcessType.getByCode(cursor.getIntValue(PROCESS_TYPE))
            description = cursor.getStringValue(TEMPLATE_DESCRIPTION)
        }
        // The counts go into TemplateItem.Templates next to the template, not into Template
        // itself.
        val newDocQty = cursor.getIntValue(NEW_DOC_QTY)
        val docQty = cursor.getIntValue(DOC_QTY)

        return TemplateItem.Templates(value, newDocQty, docQty)
    }
}
