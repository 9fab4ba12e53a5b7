/*
 * Reads one attribute from a row with plain columns (doc_id, number, form_id, value, value_name,
 * title), unlike the per-number column sets used by the other cursor mappers. The number comes
 * from the constructor when one is given, otherwise from the row's number column.
 */
package com.galnodex.datamobilex.data.db.mappers.docForm.attribute

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.mappers.ICursorToDataMapper
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

/**
 * Leaving attributeNum null makes each row supply its own number.
 */
class CursorToDocFormHeaderAttributeMapper(
    private val attributeNum: DocFormAttributeNumber? = null,
) : ICursorToDataMapper<DocFormAttributeEntity> {

    override fun map(cursor: Cursor): DocFormAttributeEntity {
        return DocFormAttributeEntity(
            docId = cursor.getStringOrNullValue("doc_id"),
            number = getAttributeNumber(cursor),
            formId = cursor.getStringOrNullValue("form_id"),
            value = cursor.getStringOrNullValue("value"),
            valueName = cursor.getStringOrNullValue("value_name"),
            title = cursor.getStringOrNullValue("title"),
        )
    }

    private fun getAttributeNumber(cursor: Cursor): DocFormAttributeNumber? {
        // A fixed attributeNum takes precedence over the number column. Otherwise getByNumber's
        // result becomes the entity's number, and the return type allows it to be null.
        return attributeNum ?:
        DocFormAttributeNumber.getByNumber(cursor.getIntValue("number"))
    }
}
