/*
 * Builds a DocDetails object from one row of a task query, describing what is planned rather than
 * what was logged. Unlike the log mapper, it sets no docId, does no EGAIS id switching and does no
 * marking parsing; the PDF barcode is copied as plain text. Unit data arrives in two parallel
 * column sets, log_ and task_, which fill the separate log and task holders on DocDetails.
 * Timestamp columns are read last through the base-class helper.
 */
package com.galnodex.datamobilex.data.db.mappers.docDetails

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.CursorToBaseEntityMapper

/**
 *  Mapper from Cursor to [DocDetails]
 */
class CursorToTaskDocDetailsMapper : CursorToBaseEntityMapper<DocDetails>() {
    override fun map(cursor: Cursor): DocDetails {
        val docDetails = DocDetails()
        docDetails.art!!.id = cursor.getStringValue("ArtID")
        docDetails.art!!.name = cursor.getStringValue("ArtName")
        docDetails.barcode.barcode = cursor.getStringValue("Barcode")
        docDetails.sn = cursor.getStringValue("SN")
        docDetails.sn2 = cursor.getStringValue("SN2")
        docDetails.cell.barcode = cursor.getStringValue("cell")
        docDetails.price = cursor.getFloatValue("Price")
        docDetails.taskComment = cursor.getStringValue("Comment")
        // qty is filled from the planned "taskQty" column, not from "Qty" as in the log mapper.
        // Code that reads qty therefore sees the task amount.
        docDetails.qty = cursor.getFloatValue("taskQty")
        docDetails.art!!.isFinished = cursor.getBooleanValue("IsFinishedArt")
        // The same BarcodePDF value goes into both the EGAIS article and the kiz, so either holder
        // can supply the full barcode.
        docDetails.egaisArt.barcodeFull = cursor.getStringValue("BarcodePDF")
        docDetails.kiz.fullBarcode = cursor.getStringValue("BarcodePDF")
        docDetails.operationType =
            OperationType.getByValue(cursor.getIntValue("operation_type", -1))
        docDetails.qtyInPack = cursor.getIntOrNullValue("qty_in_pack")
        docDetails.limitExpirationDateInDays =
            cursor.getIntOrNullValue("limit_expiration_date")
        // The lines alternate between the log_ columns, which fill docDetails.log, and the task_
        // columns, which fill docDetails.task. Both sets use the OrNull readers, so any of them
        // can be null.
        docDetails.log.unitId =
            cursor.getStringOrNullValue("log_unit_id")
        docDetails.task.unitId =
            cursor.getStringOrNullValue("task_unit_id")
        docDetails.log.unitQty =
            cursor.getFloatOrNullValue("log_unit_qty")
        docDetails.task.unitQty =
            cursor.getFloatOrNullValue("task_unit_qty")
        docDetails.log.unitName =
            cursor.getStringOrNullValue("log_unit_name")
        docDetails.task.unitName =
            cursor.getStringOrNullValue("task_unit_name")
        docDetails.log.unitCoef =
            cursor.getFloatOrNullValue("log_unit_coef")
        docDetails.task.unitCoef =
            cursor.getFloatOrNullValue("task_unit_coef")

        readTimeStampFields(cursor, docDetails)
        return docDetails
    }
}
