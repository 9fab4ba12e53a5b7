/*
 * Turns the current row of a Cursor into a DocFilterItem. It reads columns by name through the
 * cursor extension helpers and converts the stored integer codes into the filter-type and sort
 * enums.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getLongValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue

class CursorToDocFilterItemMapper : ICursorToDataMapper<DocFilterItem> {

    /**
     * Reads the row the cursor currently points at, so the caller must position it first.
     * doc_row_form_id is the only column read as nullable, and the sort_type integer is converted
     * through SortTypeFields.getByValue.
     */
    override fun map(cursor: Cursor): DocFilterItem {
        return DocFilterItem(
                cursor.getLongValue("id"),
                cursor.getStringValue("doc_id"),
                cursor.getStringValue("template_id"),
                cursor.getDocFilterField(),
                cursor.getStringValue("filter_value"),
                cursor.getStringOrNullValue("doc_row_form_id"),
                SortTypeFields.getByValue(cursor.getIntValue("sort_type"))
        )
    }

    /**
     * Wraps the filter type in a DocFilterField. The integer code is stored in the column named
     * column_name, and a code that DocFilterType.getByCode does not recognise falls back to
     * DocFilterType.NONE instead of failing.
     */
    private fun Cursor.getDocFilterField(): DocFilterField {
        return DocFilterField(
            DocFilterType.getByCode(getIntValue("column_name"))
                ?: DocFilterType.NONE
        )
    }
}
