/*
 * Writes all of a document's log attributes into one ContentValues row keyed by doc_id and log_id.
 * Each attribute in the map puts its formId, value and valueName under the
 * DbDocLogsAttributesConst columns for its number.
 */
package com.galnodex.datamobilex.data.db.mappers.docForm.attribute

import android.content.ContentValues
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.mappers.BaseEntityToContentValuesMapper
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocLogAttributesEntity

class DocLogAttributesEntityToContentValuesMapper : BaseEntityToContentValuesMapper<DocLogAttributesEntity>() {

    override fun map(from: DocLogAttributesEntity): ContentValues {
        return ContentValues().apply {
            put(DbDocLogsAttributesConst.DOC_ID, from.docId)
            put("log_id", from.logId)
            // The column set comes from each entity's number, not from the map key, and a null
            // number throws. Attributes that share a number overwrite each other's keys.
            from.attributes.forEach { (_, value) ->
                DbDocLogsAttributesConst.getAttributeFields(value.number!!).apply {
                    put(formId, value.formId)
                    // this.value refers to the column name, since the lambda parameter value
                    // shadows it.
                    put(this.value, value.value)
                    put(valueName, value.valueName)
                }
            }
        }
    }
}
