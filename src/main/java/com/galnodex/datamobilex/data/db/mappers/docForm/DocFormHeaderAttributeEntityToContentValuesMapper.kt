/*
 * Writes one DocFormAttributeEntity into the document header attributes table. Each attribute
 * number has its own formId, value and valueName columns there, and
 * DbDocHeaderAttributesConst.getAttributeFields returns those names.
 */
package com.galnodex.datamobilex.data.db.mappers.docForm

import android.content.ContentValues
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst
import com.galnodex.datamobilex.data.db.mappers.BaseEntityToContentValuesMapper
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

class DocFormHeaderAttributeEntityToContentValuesMapper : BaseEntityToContentValuesMapper<DocFormAttributeEntity>() {

    override fun map(from: DocFormAttributeEntity): ContentValues {
        return ContentValues().apply {
            put(DbDocHeaderAttributesConst.DOC_ID, from.docId)
            // number must be non-null, or !! throws. Inside apply, formId, value and valueName are
            // the column names for that number, and from.* supplies the data.
            DbDocHeaderAttributesConst.getAttributeFields(from.number!!).apply {
                put(formId, from.formId)
                put(value, from.value)
                put(valueName, from.valueName)
            }
        }
    }
}
