/*
 * Builds one DocDetails from the current row of an EGAIS article query cursor, filling the
 * article, barcode, cell, price, task quantities and unit data by column name. When the FindInBase
 * flag is set, the same row is also passed to CursorToEgaisArtEntityMapper to attach the EGAIS
 * article. Timestamp columns are read last through the base mapper.
 */
package com.galnodex.datamobilex.data.db.mappers.docDetails

import android.database.Cursor

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.CursorToBaseEntityMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToEgaisArtEntityMapper

class CursorToDocDetailsEgaisArtMapper() : CursorToBaseEntityMapper<DocDetails>() {

    override fun map(cursor: Cursor): DocDetails {
        return DocDetails().apply {
            // The !! means the freshly created DocDetails must already hold a non-null art, or
            // mapping throws.
            art!!.id = cursor.getStringValue("ArtID")
            art!!.name = cursor.getStringValue("ArtName")
            barcode.barcode = cursor.getStringValue("Barcode")
            // coef is the only read here that is given an explicit 1.0f argument.
            barcode.coef = cursor.getFloatValue("coef", 1.0f)
            sn = cursor.getStringValue("SN")
            cell.barcode = cursor.getStringValue("cell")
            price = cursor.getFloatValue("Price")
            taskComment = cursor.getStringValue("Comment")
            taskQty = cursor.getFloatValue("taskQty")
            // qty starts equal to the task quantity because both read the taskQty column; for
            // example, taskQty 5 gives qty 5.
            qty = cursor.getFloatValue("taskQty")
            pack = cursor.getStringValue("Pack")
            boxPack = cursor.getStringValue("BoxPack")
            kiz = Kiz().apply {
                fullBarcode = cursor.getStringValue("BarcodePDF")
            }

            // When FindInBase is false, egaisArt keeps whatever value the new DocDetails already
            // has.
            if (cursor.getBooleanValue(FIND_IN_BASE)) {
                egaisArt = CursorToEgaisArtEntityMapper().map(cursor)
            }

            // Получение данных об ЕИ
            log.unitId = cursor.getStringOrNullValue("log_unit_id")
            // Log and task unit fields use nullable reads, so a row without unit data leaves them
            // null.
            task.unitId = cursor.getStringOrNullValue("task_unit_id")
            log.unitQty = cursor.getFloatOrNullValue("log_unit_qty")
            task.unitQty = cursor.getFloatOrNullValue("task_unit_qty")
            log.unitName = cursor.getStringOrNullValue("log_unit_name")
            task.unitName = cursor.getStringOrNullValue("task_unit_name")
            log.unitCoef = cursor.getFloatOrNullValue("log_unit_coef")
            task.unitCoef = cursor.getFloatOrNullValue("task_unit_coef")

            readTimeStampFields(cursor, this)
        }
    }

    companion object {
        const val FIND_IN_BASE: String = "FindInBase"
    }
}
