/*
 * Builds ContentValues for a task-table row from a GroupDocRowsEntity and always flags that row as
 * a group row. The entity's qty is written to the group-selected quantity column, and box and pack
 * are copied only for SELECT operations.
 */
package com.galnodex.datamobilex.data.db.mappers.docDetails

import android.content.ContentValues

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.mappers.BaseEntityToContentValuesMapper
import com.galnodex.datamobilex.domain.entities.GroupDocRowsEntity

open class TaskForGroupWorkEntityToContentValuesMapper : BaseEntityToContentValuesMapper<GroupDocRowsEntity>() {
    override fun map(from: GroupDocRowsEntity): ContentValues {
        val values = ContentValues()

        values.put(DbDocTaskConst.IS_GROUP_ROW, true)
        values.put(DbDocTaskConst.DOC_ID, from.docId)
        values.put(DbDocTaskConst.ART_ID, from.artId)
        values.put(DbDocTaskConst.SN, from.sn)
        values.put(DbDocTaskConst.BARCODE, from.barcode)
        values.put(DbDocTaskConst.CELL, from.cell)
        values.put(DbDocTaskConst.TARE, from.tare)
        values.put(DbDocTaskConst.GROUP_SELECTED_QTY, from.qty)
        values.put(DbDocTaskConst.UNIT_ID, from.unitId)
        values.put(DbDocTaskConst.UNIT_NAME, from.unitName)
        values.put(DbDocTaskConst.UNIT_QTY, from.unitQty)
        values.put(DbDocTaskConst.UNIT_COEF, from.unitCoef)
        values.put(DbDocTaskConst.IS_KIT, from.isKit)
        values.put(DbDocTaskConst.OPERATION_TYPE, from.operationType.value)
        // For any other operation type, the BOX and PACK keys are left out entirely. An insert
        // then leaves those columns at their default, and an update leaves their stored values
        // unchanged.
        if (from.operationType == OperationType.SELECT) {
            values.put(DbDocTaskConst.BOX, from.box)
            values.put(DbDocTaskConst.PACK, from.pack)
        }
        return values
    }
}
