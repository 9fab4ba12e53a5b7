/*
 * Reads a single attribute, fixed when the mapper is built, from a cursor row that holds several
 * attribute column sets side by side. The number picks the column names through
 * DbDocFormAttributesConst.getAttributeFields, and the entity is tagged with that same number.
 */
package com.galnodex.datamobilex.data.db.mappers.docForm.attribute

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.mappers.ICursorToDataMapper
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

class CursorToDocFormAttributeMapper(private val number: DocFormAttributeNumber) :
    ICursorToDataMapper<DocFormAttributeEntity> {

    override fun map(cursor: Cursor): DocFormAttributeEntity {
        // doc_id is shared by every column set, so it is read once, outside the per-number lookup.
        val docId = cursor.getStringOrNullValue(DbDocFormAttributesConst.DOC_ID)

        // Because of run, formId, value, valueName and title on the right-hand sides resolve to
        // this field set's column names. The cursor values read with them go into the entity's
        // parameters of the same names.
        DbDocFormAttributesConst.getAttributeFields(number).run {
            return DocFormAttributeEntity(
                docId = docId,
                number = number,
                formId = cursor.getStringOrNullValue(formId),
                value = cursor.getStringOrNullValue(value),
                valueName = cursor.getStringOrNullValue(valueName),
                title = cursor.getStringOrNullValue(title),
            )
        }
    }
}
