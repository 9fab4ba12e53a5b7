/*
 * Turns a DocFilterItem into ContentValues for storage, combining the item's own fields with a
 * sort target type that is fixed when the mapper is created.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.obj.DocFilterItem

class DocFilterItemToContentValuesMapper(private val sortTargetType: SortTargetFields) :
    BaseEntityToContentValuesMapper<DocFilterItem>() {

    override fun map(from: DocFilterItem): ContentValues {
        val values = ContentValues()

        values.put("id", from.id)
        values.put("doc_id", from.docId)
        values.put("template_id", from.templateId)
        values.put("sort_target_type", sortTargetType.value)
        values.put("sort_type", from.sortType.value)

        // The filter field is stored as the integer code of its type, under the column_name key.
        values.put("column_name", from.filterBy.type.code)
        values.put("filter_value", from.filterValue)
        values.put("doc_row_form_id", from.docRowFormId)

        return values
    }
}
