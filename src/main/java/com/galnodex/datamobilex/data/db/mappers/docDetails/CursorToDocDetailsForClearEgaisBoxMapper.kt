/*
 * Builds a DocDetails from one row of a query used when clearing an EGAIS box: the article with
 * its price and serial-number flag, the row id, task and limit quantities, the fact quantity
 * stored negated, barcodes, EGAIS marks, bottling date, blank fields, log and task units, and
 * three optional extra prices. The egaisArt block copies id and name from art, so the art block
 * has to run before it. Timestamp columns are read last by the base mapper.
 */
package com.galnodex.datamobilex.data.db.mappers.docDetails

import android.database.Cursor

import com.galnodex.datamobilex.common.extensions.round3
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.CursorToBaseEntityMapper
import com.galnodex.datamobilex.domain.entities.AdditionalPrices

class CursorToDocDetailsForClearEgaisBoxMapper : CursorToBaseEntityMapper<DocDetails>() {

    override fun map(cursor: Cursor): DocDetails {
        return DocDetails().apply {
            // Price goes onto the article here, not onto DocDetails.price; changedPrice is read
            // separately below.
            this.art!!.apply {
                this.id = cursor.getStringValue(ART_ID)
                this.name = cursor.getStringValue(ART_NAME)
                this.isUseSn = cursor.getBooleanValue(ART_USE_SN)
                this.price = cursor.getFloatValue(PRICE)
            }

            // rowID is the only integer column read in this mapper.
            this.rowID = cursor.getIntValue(ROW_ID)
            this.taskQty = cursor.getFloatValue(QTY_TASK)
            this.limitQty = cursor.getFloatValue(QTY_TASK_LIMIT)
            this.barcode.barcode = cursor.getStringValue(BARCODE)
            // round3 runs before the minus because a member call binds tighter than unary minus,
            // so a positive QtyFact is stored as a negative qty.
            this.qty = -cursor.getFloatValue(QTY_FACT).round3()
            this.sn = cursor.getStringValue(SN)
            this.cell.barcode = cursor.getStringValue(CELL)
            this.changedPrice = cursor.getFloatValue(CHANGED_PRICE)
            this.boxPack = cursor.getStringValue(BOX_PACK)
            this.pack = cursor.getStringValue(PACK)
            this.egaisArt.apply {
                // Copies the values set in the art block above; art is non-null at this point
                // because the earlier !! would have thrown otherwise.
                this.id = art!!.id
                this.name = art!!.name
                this.barcodeFull = cursor.getStringValue(BARCODE_PDF)
                this.alcocode = cursor.getStringValue(DECODED_BARCODE_PDF)
            }
            this.dataMatrixBarcode = cursor.getStringValue(BARCODE_DATAMATRIX)
            // getDateBottling is an extension visible only inside with(StringExtensions); it
            // receives the raw DateBottling text and the two pattern strings.
            this.dateBottling = with(StringExtensions) {
                cursor.getStringValue(DATE_BOTTLING).getDateBottling("dd-MM-yyyy H:mm:ss", "ddMMyy")
            }
            this.blankA = cursor.getStringValue(BLANK_A)
            this.blankB = cursor.getStringValue(BLANK_B)

            // Получение данных об ЕИ
            log.unitId = cursor.getStringOrNullValue(LOG_UNIT_ID)
            task.unitId = cursor.getStringOrNullValue(TASK_UNIT_ID)
            log.unitQty = cursor.getFloatOrNullValue(LOG_UNIT_QTY)
            task.unitQty = cursor.getFloatOrNullValue(TASK_UNIT_QTY)
            log.unitName = cursor.getStringOrNullValue(LOG_UNIT_NAME)
            task.unitName = cursor.getStringOrNullValue(TASK_UNIT_NAME)
            log.unitCoef = cursor.getFloatOrNullValue(LOG_UNIT_COEF)
            task.unitCoef = cursor.getFloatOrNullValue(TASK_UNIT_COEF)

            // Each of the three prices may be null on its own; the safe call never skips here
            // because art was already dereferenced with !!.
            this.art?.additionalPrices = AdditionalPrices(
                price1 = cursor.getFloatOrNullValue(PRICE_1),
                price2 = cursor.getFloatOrNullValue(PRICE_2),
                price3 = cursor.getFloatOrNullValue(PRICE_3)
            )

            readTimeStampFields(cursor, this)
        }
    }


    /**
     * These are the column names the cursor must expose, under exactly these aliases; the unit and
     * extra-price columns are snake_case while the rest are CamelCase.
     */
    companion object {
        const val ROW_ID = "RowID"
        const val ART_ID = "ArtID"
        const val ART_NAME = "ArtName"
        const val ART_USE_SN = "ArtUseSN"
        const val PRICE = "Price"

        const val QTY_TASK = "QtyTask"
        const val QTY_TASK_LIMIT = "QtyTaskLimit"
        const val BARCODE = "Barcode"
        const val QTY_FACT = "QtyFact"
        const val SN = "SN"
        const val CELL = "Cell"
        const val CHANGED_PRICE = "ChangedPrice"
        const val BOX_PACK = "BoxPack"
        const val PACK = "Pack"
        const val BARCODE_PDF = "BarcodePDF"
        const val DECODED_BARCODE_PDF = "DecodedBarcodePDF"
        const val BARCODE_DATAMATRIX = "BarcodeDataMatrix"
        const val DATE_BOTTLING = "DateBottling"
        const val BLANK_A = "BlankA"
        const val BLANK_B = "BlankB"

        const val PRICE_1 = "art_price_1"
        const val PRICE_2 = "art_price_2"
        const val PRICE_3 = "art_price_3"

        const val LOG_UNIT_ID = "log_unit_id"
        const val LOG_UNIT_QTY = "log_unit_qty"
        const val LOG_UNIT_NAME = "log_unit_name"
        const val LOG_UNIT_COEF = "log_unit_coef"
        const val TASK_UNIT_ID = "task_unit_id"
        const val TASK_UNIT_QTY = "task_unit_qty"
        const val TASK_UNIT_NAME = "task_unit_name"
        const val TASK_UNIT_COEF = "task_unit_coef"
    }
}
