/*
 * Turns a cursor row into a TemplateFilterItem. The ids, the filter value and the sort settings
 * are read by column name, and the integer codes are converted to their enums through each enum's
 * lookup.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.SortingValues
import com.galnodex.datamobilex.common.enums.TemplateFilterField
import com.galnodex.datamobilex.common.enums.TemplateFilterFieldType
import com.galnodex.datamobilex.common.enums.TemplateSortingField
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getLongValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue

class CursorToTemplateFilterItemMapper : ICursorToDataMapper<TemplateFilterItem> {
    override fun map(cursor: Cursor): TemplateFilterItem {

        return TemplateFilterItem(
            id = cursor.getLongValue("id"),
            templateId = cursor.getStringValue("template_id"),
            filterBy = getTemplateFilterField(cursor),
            filterValue = cursor.getStringValue("filter_by_value"),
            docHeadFormId = cursor.getStringOrNullValue("doc_head_form_id"),
            sortBy = TemplateSortingField.getByCode(cursor.getIntValue("sort_by")),
            sortType = SortingValues.getByValue(cursor.getIntValue("sort_type"))
        )
    }

    /**
     * Looks up the filter field type from the filter_by code. A code that getByCode cannot match
     * comes back null and is replaced with NONE, so an unknown code still gives a usable filter
     * field instead of failing.
     */
    private fun getTemplateFilterField(cursor: Cursor): TemplateFilterField {
        val type = TemplateFilterFieldType.getByCode(cursor.getIntValue("filter_by"))
        return TemplateFilterField(type ?: TemplateFilterFieldType.NONE)
    }
}
