package com.galnodex.datamobilex.data.db.mappers.templateItem

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.data.db.extensions.getIntValue

class CursorToTemplateItemByProcessFilterMapper :
    CursorToTemplateItemMapper<TemplateItem.Process>() {
    /**
     * Only process_type identifies the group here, converted through ProcessType.getByCode, with
     * both document counts read alongside.
     */
    override fun map(cursor: Cursor): TemplateItem.Process = TemplateItem.Process(
        type = ProcessType.getByCode(cursor.getIntValue(PROCESS_TYPE)),
        qtyNew = cursor.getIntValue(NEW_DOC_QTY),
        qtyTotal = cursor.getIntValue(DOC_QTY),
    )
}
