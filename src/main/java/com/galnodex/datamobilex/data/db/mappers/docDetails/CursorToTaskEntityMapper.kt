/*
 * Maps one row of the document task table into a TaskEntity, taking every column name from
 * DbDocTaskConst. The fields are copied one to one, apart from three cases: the rest limit column
 * becomes limit, the grouped selected quantity column becomes selectedQty, and the operation type
 * integer is resolved to an OperationType. Timestamp fields are filled by the base-class helper
 * partway through. The unit fields are read through nullable helpers.
 */
package com.galnodex.datamobilex.data.db.mappers.docDetails

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.CursorToBaseEntityMapper
import com.galnodex.datamobilex.domain.entities.TaskEntity

/**
 *  Mapper from Cursor to [TaskEntity]
 */
class CursorToTaskEntityMapper : CursorToBaseEntityMapper<TaskEntity>() {
    override fun map(cursor: Cursor): TaskEntity {
        val entity = TaskEntity()
        entity.id = cursor.getIntValue(DbDocTaskConst.ID)
        entity.docId = cursor.getStringValue(DbDocTaskConst.DOC_ID)
        entity.artId = cursor.getStringValue(DbDocTaskConst.ART_ID)
        entity.barcode = cursor.getStringValue(DbDocTaskConst.BARCODE)
        entity.cell = cursor.getStringValue(DbDocTaskConst.CELL)
        entity.tare = cursor.getStringValue(DbDocTaskConst.TARE)
        entity.sn = cursor.getStringValue(DbDocTaskConst.SN)
        entity.sn2 = cursor.getStringValue(DbDocTaskConst.SN2)
        entity.qty = cursor.getFloatValue(DbDocTaskConst.QTY)
        // The REST_LIMIT column is stored in the field named limit.
        entity.limit = cursor.getFloatValue(DbDocTaskConst.REST_LIMIT)
        entity.isPrinted = cursor.getBooleanValue(DbDocTaskConst.IS_PRINTED)
        entity.isFinishedCell = cursor.getBooleanValue(DbDocTaskConst.IS_FINISHED_CELL)
        entity.isFinishedArt = cursor.getBooleanValue(DbDocTaskConst.IS_FINISHED_ART)
        entity.price = cursor.getFloatValue(DbDocTaskConst.PRICE)
        entity.comment = cursor.getStringValue(DbDocTaskConst.COMMENT)
        entity.tolerance = cursor.getFloatValue(DbDocTaskConst.TOLERANCE)
        entity.pack = cursor.getStringValue(DbDocTaskConst.PACK)
        entity.barcodeFull = cursor.getStringValue(DbDocTaskConst.BARCODE_FULL)
        entity.box = cursor.getStringValue(DbDocTaskConst.BOX)
        // GROUP_SELECTED_QTY must be present in the row, so only queries that provide this grouped
        // quantity column can use this mapper.
        entity.selectedQty =
            cursor.getFloatValue(DbDocTaskConst.GROUP_SELECTED_QTY)
        // The non-null assertion means the row's operation type must resolve through getByValue.
        // If the lookup returns null, the mapper throws a NullPointerException instead of
        // returning an entity.
        entity.operationType = OperationType.getByValue(
            cursor.getIntValue(DbDocTaskConst.OPERATION_TYPE, -1)
        )!!
        // The helper reads from the same row, so calling it before the remaining fields changes
        // nothing; it just has to run before the return.
        readTimeStampFields(cursor, entity)
        entity.limitExpirationDateInDays =
            cursor.getIntOrNullValue(DbDocTaskConst.LIMIT_EXPIRATION_DATE)
        entity.isDisabled = cursor.getBooleanValue(DbDocTaskConst.IS_DISABLED)
        // The unit id, quantity, name and coefficient use the OrNull readers, so a task without
        // unit data keeps null in these four fields.
        entity.unitId = cursor.getStringOrNullValue(DbDocTaskConst.UNIT_ID)
        entity.unitQty = cursor.getFloatOrNullValue(DbDocTaskConst.UNIT_QTY)
        entity.unitName = cursor.getStringOrNullValue(DbDocTaskConst.UNIT_NAME)
        entity.unitCoef = cursor.getFloatOrNullValue(DbDocTaskConst.UNIT_COEF)

        return entity
    }
}
