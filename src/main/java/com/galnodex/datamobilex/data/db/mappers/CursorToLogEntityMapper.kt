/*
 * Rebuilds a LogEntity from one row of the document log, reading every column by its DbDocLogConst
 * name. Most text and number columns go through non-null getters, while the unit fields and the
 * kit-log id use nullable ones. The stored operation code is converted to an OperationType. The
 * inherited readTimeStampFields call then fills the timestamp fields before the entity is
 * returned.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getLongOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.LogEntity

/**
 * Маппер курсора в LogEntity
 */
class CursorToLogEntityMapper : CursorToBaseEntityMapper<LogEntity>() {

    override fun map(cursor: Cursor): LogEntity {
        val logEntity = LogEntity()

        // id and transactionId are read as Int, unlike kitLogId, which is a nullable Long.
        logEntity.id = cursor.getIntValue(DbDocLogConst.ID)
        logEntity.docId = cursor.getStringValue(DbDocLogConst.DOC_ID)
        logEntity.artId = cursor.getStringValue(DbDocLogConst.ART_ID)
        logEntity.barcode = cursor.getStringValue(DbDocLogConst.BARCODE)
        logEntity.cell = cursor.getStringValue(DbDocLogConst.CELL)
        logEntity.tare = cursor.getStringValue(DbDocLogConst.TARE)
        logEntity.sn = cursor.getStringValue(DbDocLogConst.SN)
        logEntity.sn2 = cursor.getStringValue(DbDocLogConst.SN2)
        logEntity.pack = cursor.getStringValue(DbDocLogConst.PACK)
        logEntity.qty = cursor.getFloatValue(DbDocLogConst.QTY)
        logEntity.userName = cursor.getStringValue(DbDocLogConst.USERNAME)
        logEntity.isSend = cursor.getBooleanValue(DbDocLogConst.IS_SEND)
        logEntity.barcodeFull = cursor.getStringValue(DbDocLogConst.BARCODE_FULL)
        logEntity.barcodeDatamatrix = cursor.getStringValue(DbDocLogConst.BARCODE_DATAMATRIX)
        logEntity.bottlingDate = cursor.getStringValue(DbDocLogConst.BOTTLING_DATE)
        logEntity.changedPrice = cursor.getFloatValue(DbDocLogConst.CHANGED_PRICE)
        logEntity.box = cursor.getStringValue(DbDocLogConst.BOX)
        logEntity.barcodeFullDecoded = cursor.getStringValue(DbDocLogConst.BARCODE_FULL_DECODED)
        logEntity.blankA = cursor.getStringValue(DbDocLogConst.BLANK_A)
        logEntity.blankB = cursor.getStringValue(DbDocLogConst.BLANK_B)
        logEntity.isPalletArt = cursor.getBooleanValue(DbDocLogConst.IS_PALLET_ART)
        logEntity.outGroupRowId = cursor.getStringValue(DbDocLogConst.OUT_GROUP_ROW_ID)
        logEntity.transactionId = cursor.getIntValue(DbDocLogConst.TRANSACTION_ID)
        // The !! turns a null result from getByValue into a NullPointerException, so every row
        // must hold a code that OperationType recognizes; -1 is passed to getIntValue as its
        // second argument.
        logEntity.operationType = OperationType.getByValue(
            cursor.getIntValue(DbDocLogConst.OPERATION_TYPE, -1)
        )!!
        // The unit columns and the kit-log id are read with nullable getters, so a log row without
        // unit data or a kit link keeps null in these fields.
        logEntity.unitId = cursor.getStringOrNullValue(DbDocLogConst.UNIT_ID)
        logEntity.unitQty = cursor.getFloatOrNullValue(DbDocLogConst.UNIT_QTY)
        logEntity.unitName = cursor.getStringOrNullValue(DbDocLogConst.UNIT_NAME)
        logEntity.unitCoef = cursor.getFloatOrNullValue(DbDocLogConst.UNIT_COEF)
        logEntity.kitLogId = cursor.getLongOrNullValue(DbDocLogConst.DOC_KIT_LOG_ID)

        // Inherited helper that receives the same cursor and the entity being built.
        readTimeStampFields(cursor, logEntity)
        return logEntity
    }

}
