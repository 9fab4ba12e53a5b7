/*
 * Reads one cursor row into a DocFormAttributesEntity that holds the row's taskQty and logQty
 * columns plus every attribute keyed by its number. The attributes are built as in
 * CursorToDocFormAttributesMapper: one entity per DocFormAttributeNumber value, using the column
 * names from DbDocFormAttributesConst.getAttributeFields.
 */
package com.galnodex.datamobilex.data.db.mappers.docForm.attribute

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.mappers.ICursorToDataMapper
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity

class CursorToDocFormAttributesWithQtyMapper : ICursorToDataMapper<DocFormAttributesEntity> {

    override fun map(cursor: Cursor): DocFormAttributesEntity {
        val docId = cursor.getStringOrNullValue(DbDocFormAttributesConst.DOC_ID)
        // taskQty and logQty are read under these exact camel-case names, unlike the snake_case
        // doc_id, so the query's columns must carry these names.
        val taskQty = cursor.getFloatValue("taskQty")
        val logQty = cursor.getFloatValue("logQty")

        // values() yields the same entries in the same order as entries, so this map has the same
        // keys and order as the one built by CursorToDocFormAttributesMapper.
        val attributes = DocFormAttributeNumber.values()
            .associateWith {
                val fields = DbDocFormAttributesConst.getAttributeFields(it)
                DocFormAttributeEntity(
                    docId = docId,
                    number = it,
                    formId = cursor.getStringOrNullValue(fields.formId),
                    value = cursor.getStringOrNullValue(fields.value),
                    valueName = cursor.getStringOrNullValue(fields.valueName),
                    title = cursor.getStringOrNullValue(fields.title),
                )
            }

        // The arguments are positional, and both quantities are floats, so reordering the
        // constructor's first two parameters would swap them without a compile error.
        return DocFormAttributesEntity(
            taskQty, logQty, attributes
        )
    }
}
