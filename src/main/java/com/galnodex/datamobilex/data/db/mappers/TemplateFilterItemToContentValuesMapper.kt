/*
 * Maps a TemplateFilterItem to ContentValues, storing codes for the filter and sort choices
 * instead of the objects. filterBy is read through its type's code, sortBy gives its code
 * directly, and sortType gives its value.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.common.obj.TemplateFilterItem

class TemplateFilterItemToContentValuesMapper : BaseEntityToContentValuesMapper<TemplateFilterItem>() {

    override fun map(from: TemplateFilterItem): ContentValues {
        return ContentValues().apply {
            put("template_id", from.templateId)
            put("filter_by", from.filterBy.type.code)
            put("filter_by_value", from.filterValue)
            put("doc_head_form_id", from.docHeadFormId)
            put("sort_by", from.sortBy.code)
            put("sort_type", from.sortType.value)
        }
    }
}
