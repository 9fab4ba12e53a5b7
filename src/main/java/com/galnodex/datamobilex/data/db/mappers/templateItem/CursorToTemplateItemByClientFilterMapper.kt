package com.galnodex.datamobilex.data.db.mappers.templateItem

import android.database.Cursor
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue

class CursorToTemplateItemByClientFilterMapper : CursorToTemplateItemMapper<TemplateItem.Client>() {
    /**
     * The client's display name comes from group_name; id and name may be null, while both counts
     * use non-nullable int reads.
     */
    override fun map(cursor: Cursor): TemplateItem.Client = TemplateItem.Client(
        id = cursor.getStringOrNullValue(CLIENT_ID),
        name = cursor.getStringOrNullValue(GROUP_NAME),
        qtyNew = cursor.getIntValue(NEW_DOC_QTY),
        qtyTotal = cursor.getIntValue(DOC_QTY)
    )
}
