/*
 * Maps a TaskEntity to ContentValues, taking every column name from DbDocTaskConst rather than
 * from string literals, so the keys follow those constants.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.domain.entities.TaskEntity

class TaskEntityToContentValuesMapper : BaseEntityToContentValuesMapper<TaskEntity>() {

    override fun map(from: TaskEntity): ContentValues = ContentValues().apply {
        put(DbDocTaskConst.DOC_ID, from.docId)
        put(DbDocTaskConst.ART_ID, from.artId)
        put(DbDocTaskConst.BARCODE, from.barcode)
        put(DbDocTaskConst.CELL, from.cell)
        put(DbDocTaskConst.TARE, from.tare)
        put(DbDocTaskConst.SN, from.sn)
        // qty is written as the text of its toString, not as a number.
        put(DbDocTaskConst.QTY, from.qty.toString())
        put(DbDocTaskConst.REST_LIMIT, from.limit)
        put(DbDocTaskConst.GROUP_SELECTED_QTY, from.selectedQty)
        put(DbDocTaskConst.COMMENT, from.comment)
        put(DbDocTaskConst.BARCODE_FULL, from.barcodeFull)
        // A price of 0 or below is written as null. For example, 1.5f is stored as 1.5, while 0.0f
        // leaves PRICE empty.
        put(DbDocTaskConst.PRICE, if (from.price > 0.0f) from.price else null)
        put(DbDocTaskConst.PACK, from.pack)
        put(DbDocTaskConst.BOX, from.box)
        put(DbDocTaskConst.IS_FINISHED_ART, from.isFinishedArt)
        put(DbDocTaskConst.TOLERANCE, from.tolerance)
        put(DbDocTaskConst.IS_GROUP_ROW, from.isGroup)
        // operationType must be set before mapping. If it is null, !! throws NullPointerException
        // and no ContentValues is returned.
        put(DbDocTaskConst.OPERATION_TYPE, from.operationType!!.value)
        put(DbDocTaskConst.LIMIT_EXPIRATION_DATE, from.limitExpirationDateInDays)
        put(DbDocTaskConst.PLACE_QTY, from.placeQty)
        put(DbDocTaskConst.IS_DISABLED, from.isDisabled)
        put(DbDocTaskConst.UNIT_ID, from.unitId)
        // A null unitQty stays null through the safe call, and a set one is stored as text;
        // unitCoef below works the same way.
        put(DbDocTaskConst.UNIT_QTY, from.unitQty?.toString())
        put(DbDocTaskConst.UNIT_NAME, from.unitName)
        put(DbDocTaskConst.UNIT_COEF, from.unitCoef?.toString())
        put(DbDocTaskConst.IS_KIT, from.isKit)
    }
}
