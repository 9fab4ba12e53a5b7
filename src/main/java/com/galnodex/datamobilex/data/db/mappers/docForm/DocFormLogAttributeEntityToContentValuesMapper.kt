/*
 * Writes one DocFormLogAttributeEntity as a log attributes row keyed by doc_id and log_id. Its
 * formId, value and valueName go into the column set that DbDocLogsAttributesConst gives for its
 * number.
 */
package com.galnodex.datamobilex.data.db.mappers.docForm

import android.content.ContentValues
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.mappers.BaseEntityToContentValuesMapper
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormLogAttributeEntity

class DocFormLogAttributeEntityToContentValuesMapper : BaseEntityToContentValuesMapper<DocFormLogAttributeEntity>() {

    override fun map(from: DocFormLogAttributeEntity): ContentValues {
        return ContentValues().apply {
            put(DbDocLogsAttributesConst.DOC_ID, from.docId)
            // log_id is written as a literal column name rather than through the constants object.
            put("log_id", from.logId)
            // A null number throws here. Columns of other attribute numbers are never put, so an
            // update leaves them unchanged.
            DbDocLogsAttributesConst.getAttributeFields(from.number!!).apply {
                put(formId, from.formId)
                put(value, from.value)
                put(valueName, from.valueName)
            }
        }
    }
}
