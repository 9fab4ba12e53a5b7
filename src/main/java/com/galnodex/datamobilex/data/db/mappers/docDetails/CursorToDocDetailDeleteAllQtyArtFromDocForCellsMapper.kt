/*
 * Maps one cursor row to a DocDetails whose quantity is the negated stored amount, and fills the
 * article, barcode, serial number, cell, tare and marking fields and the log and task unit fields.
 * The isUseEgais flag decides whether ArtID and ArtName go to egaisArt or to art. Without the flag
 * they are copied into egaisArt afterwards, so egaisArt gets them in both cases. The built object
 * then goes to the base class's readTimeStampFields.
 */
package com.galnodex.datamobilex.data.db.mappers.docDetails

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.round3
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.CursorToBaseEntityMapper
import com.galnodex.datamobilex.domain.entities.AdditionalPrices

class CursorToDocDetailDeleteAllQtyArtFromDocForCellsMapper(private val isUseEgais: Boolean)
    : CursorToBaseEntityMapper<DocDetails>() {

    override fun map(cursor: Cursor): DocDetails {
        return DocDetails().apply {
            rowID = cursor.getIntValue("RowID")
            userName = cursor.getStringValue("UserName")
            // With EGAIS on, art keeps whatever id and name DocDetails() gave it.
            if (isUseEgais) {
                egaisArt.id = cursor.getStringValue("ArtID")
                egaisArt.name = cursor.getStringValue("ArtName")
            } else {
                art!!.id = cursor.getStringValue("ArtID")
                art!!.name = cursor.getStringValue("ArtName")
            }
            taskQty = cursor.getFloatValue("QtyTask")
            limitQty = cursor.getFloatValue("QtyTaskLimit")
            barcode.barcode = cursor.getStringValue("Barcode")
            // The minus applies to the result of round3, because the call binds tighter than unary
            // minus; a stored 2.0 becomes -2.0.
            qty = -cursor.getFloatValue("QtyFact").round3()
            // art!! is used here in both modes, so art must exist even with EGAIS on.
            art!!.price = cursor.getFloatValue("Price")
            art!!.isUseSn = cursor.getIntValue("ArtUseSN") == 1
            sn = cursor.getStringValue("SN")
            snFull = cursor.getStringValue("sn_full")
            cell.barcode = cursor.getStringValue("Cell")
            tare.barcode = cursor.getStringValue("Tare")
            changedPrice = cursor.getFloatValue("ChangedPrice")

            egaisArt.barcodeFull = cursor.getStringValue("BarcodePDF")
            egaisArt.alcocode = cursor.getStringValue("DecodedBarcodePDF")
            // This must run after art's id and name are read above; otherwise egaisArt would get
            // art's initial values.
            if (!isUseEgais) {
                egaisArt.id = art!!.id
                egaisArt.name = art!!.name
            }

            dataMatrixBarcode = cursor.getStringValue("BarcodeDataMatrix")

            // with(StringExtensions) puts getDateBottling in scope, and it receives both date
            // patterns for the stored text.
            dateBottling = with(StringExtensions) {
                cursor.getStringValue("DateBottling").getDateBottling(
                    "dd-MM-yyyy H:mm:ss", "ddMMyy"
                )
            }

            boxPack = cursor.getStringValue("BoxPack")
            blankA = cursor.getStringValue("BlankA")
            blankB = cursor.getStringValue("BlankB")
            // The !! throws if getByValue finds no OperationType for the stored number.
            operationType =
                OperationType.getByValue(cursor.getIntValue(DbDocLogConst.OPERATION_TYPE))!!

            // Unit fields use the OrNull getters, and the log_ and task_ column prefixes route
            // each value to log or to task.
            log.unitId = cursor.getStringOrNullValue("log_unit_id")
            task.unitId = cursor.getStringOrNullValue("task_unit_id")
            log.unitQty = cursor.getFloatOrNullValue("log_unit_qty")
            task.unitQty = cursor.getFloatOrNullValue("task_unit_qty")
            log.unitName = cursor.getStringOrNullValue("log_unit_name")
            task.unitName = cursor.getStringOrNullValue("task_unit_name")
            log.unitCoef = cursor.getFloatOrNullValue("log_unit_coef")
            task.unitCoef = cursor.getFloatOrNullValue("task_unit_coef")

            art?.additionalPrices = AdditionalPrices(
                cursor.getFloatOrNullValue("art_price_1"),
                cursor.getFloatOrNullValue("art_price_2"),
                cursor.getFloatOrNullValue("art_price_3")
            )
        }.also { readTimeStampFields(cursor, it) }
    }
}
