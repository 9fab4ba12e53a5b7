/*
 * Writes all of a document's header attributes into one ContentValues row. doc_id is put once,
 * then each attribute's formId, value and valueName go under the columns that
 * DbDocHeaderAttributesConst assigns to its number.
 */
package com.galnodex.datamobilex.data.db.mappers.docForm.attribute

import android.content.ContentValues
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst
import com.galnodex.datamobilex.data.db.mappers.BaseEntityToContentValuesMapper
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocHeaderAttributesEntity

class DocHeaderAttributesEntityToContentValuesMapper : BaseEntityToContentValuesMapper<DocHeaderAttributesEntity>() {

    override fun map(from: DocHeaderAttributesEntity): ContentValues {
        return ContentValues().apply {
            put(DbDocHeaderAttributesConst.DOC_ID, from.docId)
            // The map key is ignored, and each entity's own number, which must be non-null, picks
            // the columns. Two entries with the same number write the same keys, and the later one
            // wins.
            from.attributes.forEach { (_, value) ->
                DbDocHeaderAttributesConst.getAttributeFields(value.number!!).apply {
                    put(formId, value.formId)
                    // this.value is the column name, because the lambda parameter value shadows
                    // the field set's value property.
                    put(this.value, value.value)
                    put(valueName, value.valueName)
                }
            }
        }
    }
}
