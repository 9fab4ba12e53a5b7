/*
 * Writes all of a document's task attributes into one ContentValues row keyed by doc_id and
 * task_id. Each attribute in the map puts its formId, value and valueName under the
 * DbDocTasksAttributesConst columns for its number.
 */
package com.galnodex.datamobilex.data.db.mappers.docForm.attribute

import android.content.ContentValues
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocTasksAttributesConst
import com.galnodex.datamobilex.data.db.mappers.BaseEntityToContentValuesMapper
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocTaskAttributesEntity

class DocTaskAttributesEntityToContentValuesMapper : BaseEntityToContentValuesMapper<DocTaskAttributesEntity>() {

    override fun map(from: DocTaskAttributesEntity): ContentValues {
        return ContentValues().apply {
            put(DbDocTasksAttributesConst.DOC_ID, from.docId)
            put("task_id", from.taskId)
            // Only the entity's own number matters, not the map key, and !! throws if it is null.
            // Attributes that share a number overwrite the same keys, and the last one wins.
            from.attributes.forEach { (_, value) ->
                DbDocTasksAttributesConst.getAttributeFields(value.number!!).apply {
                    put(formId, value.formId)
                    // this.value is the field set's column name, which the lambda parameter value
                    // would otherwise hide.
                    put(this.value, value.value)
                    put(valueName, value.valueName)
                }
            }
        }
    }
}
