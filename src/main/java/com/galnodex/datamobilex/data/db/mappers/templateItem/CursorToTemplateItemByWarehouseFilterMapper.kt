package com.galnodex.datamobilex.data.db.mappers.templateItem

import android.database.Cursor
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue

class CursorToTemplateItemByWarehouseFilterMapper :
    CursorToTemplateItemMapper<TemplateItem.Warehouse>() {
    /**
     * The warehouse name comes from group_name and the id from warehouse_id; either may be null.
     */
    override fun map(cursor: Cursor): TemplateItem.Warehouse = TemplateItem.Warehouse(
        id = cursor.getStringOrNullValue(WAREHOUSE_ID),
        name = cursor.getStringOrNullValue(GROUP_NAME),
        qtyNew = cursor.getIntValue(NEW_DOC_QTY),
        qtyTotal = cursor.getIntValue(DOC_QTY)
    )
}
