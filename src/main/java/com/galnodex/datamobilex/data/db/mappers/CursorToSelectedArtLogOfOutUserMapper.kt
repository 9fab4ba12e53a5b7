/*
 * Turns one row of another user's document log into a DocDetails, keeping the identity fields,
 * barcode, pack data, serials, cell and tare barcodes, user name and operation type. Unlike the
 * selected-article mapper, it stores cell and tare as barcodes rather than names and does not read
 * task or article details. Timestamp fields are read last through the base mapper.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue

/**
 * Маппит строку курсора на строки ЛОГов другого сотрудника, которые он ищет
 */
class CursorToSelectedArtLogOfOutUserMapper : CursorToBaseEntityMapper<DocDetails>() {

    override fun map(cursor: Cursor): DocDetails {
        return DocDetails().apply {
            docId = cursor.getStringValue(DbDocLogConst.DOC_ID)
            rowID = cursor.getIntValue("RowID")
            barcode.barcode = cursor.getStringValue("Barcode")
            art?.id = cursor.getStringValue("")
            qty = cursor.getFloatValue("Qty")
            art?.name = cursor.getStringValue("")
            pack = cursor.getStringValue("Pack")
            packAttrs = cursor.getStringValue("PackAttrs")
            boxPack = cursor.getStringValue("BoxPack")
            sn = cursor.getStringValue("")
            snFull = cursor.getStringValue("SN_FULL")
            cell.barcode = cursor.getStringValue("Cell")
            tare.barcode = cursor.getStringValue("Tare")
            userName = cursor.getStringValue("UserName")
            // The stored integer becomes an OperationType through getByValue; no fallback code is
            // passed to getIntValue here.
            operationType =
                OperationType.getByValue(cursor.getIntValue(DbDocLogConst.OPERATION_TYPE))
            // Every log unit field uses a nullable getter, so a row without unit data leaves all
            // four null.
            log.apply {
                unitId = cursor.getStringOrNullValue(DbDocLogConst.UNIT_ID)
                unitQty = cursor.getFloatOrNullValue(DbDocLogConst.UNIT_QTY)
                unitName = cursor.getStringOrNullValue(DbDocLogConst.UNIT_NAME)
                unitCoef = cursor.getFloatOrNullValue(DbDocLogConst.UNIT_COEF)
            }

            readTimeStampFields(cursor, this)
        }
    }
}
