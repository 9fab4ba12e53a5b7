/*
 * Turns a LogEntity into ContentValues keyed by DbDocLogConst column names, one put per column,
 * ready for a SQLite insert or update. The mapper keeps no state between calls, and the class is
 * open, so subclasses can override map.
 */
package com.galnodex.datamobilex.data.db.mappers.docDetails

import android.content.ContentValues

import com.galnodex.datamobilex.common.enums.LogRowSource
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.mappers.BaseEntityToContentValuesMapper
import com.galnodex.datamobilex.domain.entities.LogEntity

open class LogEntityToContentValuesMapper : BaseEntityToContentValuesMapper<LogEntity>() {
    override fun map(from: LogEntity): ContentValues {
        val values = ContentValues()

        values.put(DbDocLogConst.DOC_ID, from.docId)
        values.put(DbDocLogConst.OUT_GROUP_ROW_ID, from.outGroupRowId)
        values.put(DbDocLogConst.ART_ID, from.artId)
        values.put(DbDocLogConst.ART_ID_2, from.artId2)
        values.put(DbDocLogConst.BARCODE, from.barcode)
        values.put(DbDocLogConst.BARCODE_RAW, from.rawBarcode)
        values.put(DbDocLogConst.CELL, from.cell)
        values.put(DbDocLogConst.SN, from.sn)
        values.put(DbDocLogConst.SN2, from.sn2)
        values.put(DbDocLogConst.SN_FULL, from.snFull)
        values.put(DbDocLogConst.PACK, from.pack)
        values.put(DbDocLogConst.PACK_ATTRS, from.packAttrs)
        // qty is stored as its toString() text rather than as a number, so the column receives a
        // string.
        values.put(DbDocLogConst.QTY, from.qty.toString())
        values.put(DbDocLogConst.QTY_IN_PACK, from.qtyInPack)
        values.put(DbDocLogConst.USERNAME, from.userName)
        values.put(DbDocLogConst.IS_SEND, from.isSend)
        values.put(DbDocLogConst.BARCODE_FULL, from.barcodeFull)
        values.put(DbDocLogConst.BARCODE_DATAMATRIX, from.barcodeDatamatrix)
        values.put(DbDocLogConst.BOTTLING_DATE, from.bottlingDate)
        values.put(DbDocLogConst.CHANGED_PRICE, from.changedPrice)
        values.put(DbDocLogConst.BOX, from.box)
        values.put(DbDocLogConst.BARCODE_FULL_DECODED, from.barcodeFullDecoded)
        values.put(DbDocLogConst.BLANK_A, from.blankA)
        values.put(DbDocLogConst.BLANK_B, from.blankB)
        values.put(DbDocLogConst.IS_PALLET_ART, from.isPalletArt)
        values.put(DbDocLogConst.IS_MANUAL_SN, from.isManualSn)
        values.put(DbDocLogConst.BARCODE_GS1, from.gs1Barcode)
        values.put(DbDocLogConst.TRANSACTION_ID, from.transactionId)
        // operationType must be set before mapping: the !! throws NullPointerException when it is
        // null, and no values are returned to the caller.
        values.put(DbDocLogConst.OPERATION_TYPE, from.operationType!!.value)
        values.put(DbDocLogConst.COMPARED_ART_ID, from.comparedArtId)
        
        // TARE
        values.put(DbDocLogConst.TARE, from.tare)
        
        // UNITS FIELDS
        values.put(DbDocLogConst.UNIT_ID, from.unitId)
        // A null unit quantity or coefficient stays null through ?.toString(), so these columns
        // get SQL NULL and not the text "null".
        values.put(DbDocLogConst.UNIT_QTY, from.unitQty?.toString())
        values.put(DbDocLogConst.UNIT_NAME, from.unitName)
        values.put(DbDocLogConst.UNIT_COEF, from.unitCoef?.toString())
        
        // KIT FIELDS
        values.put(DbDocLogConst.DOC_KIT_LOG_ID, from.kitLogId?.toString())
        
        // ROW SOURCE
        values.put(DbDocLogConst.ROW_SOURCE, from.logRowSource?.value ?: LogRowSource.LOCAL.value)
        
        // The result always carries ROW_SOURCE: a null logRowSource falls back to the value of
        // LogRowSource.LOCAL.
        return values
    }
}
