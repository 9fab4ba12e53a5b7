/*
 * Reads every attribute of a document from one cursor row into a map keyed by
 * DocFormAttributeNumber. For each enum entry it looks up that number's column names and builds an
 * entity. The map therefore has one key per entry even when the columns hold only nulls.
 */
package com.galnodex.datamobilex.data.db.mappers.docForm.attribute

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.mappers.ICursorToDataMapper
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

class CursorToDocFormAttributesMapper :
    ICursorToDataMapper<Map<DocFormAttributeNumber, DocFormAttributeEntity>> {

    override fun map(cursor: Cursor): Map<DocFormAttributeNumber, DocFormAttributeEntity> {
        // doc_id is read once and copied into every attribute entity.
        val docId = cursor.getStringOrNullValue(DbDocFormAttributesConst.DOC_ID)

        // associateWith builds a LinkedHashMap, so iteration follows enum declaration order. An
        // entry whose columns are all null still appears, with null fields.
        return DocFormAttributeNumber.entries.associateWith { number ->
            val fields = DbDocFormAttributesConst.getAttributeFields(number)
            DocFormAttributeEntity(
                docId = docId,
                number = number,
                formId = cursor.getStringOrNullValue(fields.formId),
                value = cursor.getStringOrNullValue(fields.value),
                valueName = cursor.getStringOrNullValue(fields.valueName),
                title = cursor.getStringOrNullValue(fields.title),
            )
        }
    }
}
