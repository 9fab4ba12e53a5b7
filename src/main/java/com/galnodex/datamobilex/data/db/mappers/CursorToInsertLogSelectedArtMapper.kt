/*
 * Turns one joined cursor row into a DocDetails that will be written to a document log as an
 * insert. Article ids that start with the configured prefix go to the EGAIS article when EGAIS is
 * enabled; all other ids go to the plain article. Optional columns are read only when the query
 * supplies them, so their fields otherwise keep the DocDetails defaults. When a rawBarcode column
 * is present, MarkingLocator rebuilds a marking, which is parsed into a Kiz. Unit data, attributes
 * (when enabled), the user name and timestamp fields finish the row, and operationType is always
 * INSERT.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.Marking
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getLongValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.docForm.attribute.CursorToDocFormAttributesMapper
import java.text.SimpleDateFormat

/**
 * Маппер курсора в DocDetails, используется при вставке записи в лог документа
 * (операция OperationType.INSERT).
 */
class CursorToInsertLogSelectedArtMapper(
    private val markingLocator: MarkingLocator,
    private val isUseAttributes: Boolean,
    private val isUseEgais: Boolean
) : CursorToBaseEntityMapper<DocDetails>() {

    /**
     * ArtID prefix that, together with isUseEgais, sends the id to egaisArt instead of art.
     */
    private val indicationOfEgaisArt = "8e"

    override fun map(cursor: Cursor): DocDetails {
        val row = DocDetails()
        // The article name is copied to egaisArt first so that an EgaisArtName column, read below,
        // can override it.
        row.art!!.name = cursor.getStringValue("ArtName")
        row.egaisArt.name = row.art!!.name

        val artId = cursor.getStringValue("ArtID")

        // Both conditions are needed: with EGAIS off, a prefixed id is still stored as the plain
        // article id. For example, a prefixed ArtID with isUseEgais true goes to egaisArt.id, and
        // art.id is then filled from ArtID2 only if that column exists.
        if (artId.startsWith(indicationOfEgaisArt) && isUseEgais) {
            row.egaisArt.id = artId
            if (cursor.getColumnIndex("ArtID2") != -1) {
                row.art!!.id = cursor.getStringValue("ArtID2")
            }

            if (cursor.getColumnIndex("EgaisArtName") != -1) {
                row.egaisArt.name =
                    cursor.getStringValue("EgaisArtName")
            }

        } else {
            row.art!!.id = artId
            row.egaisArt.id = ""
        }

        row.barcode.barcode = cursor.getStringValue("Barcode")
        row.sn = cursor.getStringValue("SN")
        row.snFull = cursor.getStringValue("sn_full")
        row.sn2 = if (cursor.getColumnIndex("SN2") != -1)
            cursor.getStringValue("SN2") else ""
        row.cell.barcode = cursor.getStringValue("Cell")
        row.tare.barcode = cursor.getStringValue("Tare")
        row.qty = cursor.getFloatValue("Qty")
        row.pack = cursor.getStringValue("Pack")
        row.boxPack = cursor.getStringValue("BoxPack")
        row.rowID = cursor.getIntValue("RowID")
        row.changedPrice = cursor.getFloatValue("ChangedPrice")
        row.egaisArt.barcodeFull = cursor.getStringValue("BarcodePDF")
        row.egaisArt.alcocode =
            cursor.getStringValue("DecodedBarcodePDF")
        row.dataMatrixBarcode =
            cursor.getStringValue("BarcodeDataMatrix")
        // The stored bottling date is parsed as dd-MM-yyyy H:mm:ss and rewritten as ddMMyy, so
        // "05-03-2021 14:30:00" becomes "050321"; an empty or unparsable value yields an empty
        // string.
        row.dateBottling =
            getDateBottling(
                cursor.getStringValue("DateBottling"),
                "dd-MM-yyyy H:mm:ss",
                "ddMMyy"
            )
        row.blankA = cursor.getStringValue("BlankA")
        row.blankB = cursor.getStringValue("BlankB")

        if (cursor.getColumnIndex("IsPalletArt") > -1) {
            row.isPalletArt = cursor.getIntValue("IsPalletArt") > 0
        }

        if (cursor.getColumnIndex("scanCounter") > -1) {
            row.scanCounter = cursor.getLongValue("scanCounter")
        }

        if (cursor.getColumnIndex("Pallet") > -1) {
            row.pallet = cursor.getStringValue("Pallet")
        }
        if (cursor.getColumnIndex("gs1Barcode") > -1) {
            row.gs1Barcode = cursor.getStringValue("gs1Barcode")
        }
        // Марка восстанавливается из исходного штрихкода
        if (cursor.getColumnIndex("rawBarcode") > -1) {
            val rawBarcode = cursor.getStringValue("rawBarcode")
            // boxPack, the full EGAIS barcode and gs1Barcode are all assigned above, so this block
            // must stay after them. isPalletMark uses the first two to decide whether the raw code
            // is a pallet mark read as a KIZ; otherwise the lookup uses the raw code together with
            // the GS1 barcode.
            val marking: Marking? = if (
                MarkingLocator.isPalletMark(
                    row.boxPack,
                    rawBarcode,
                    row.egaisArt.barcodeFull
                )
            ) {
                markingLocator.getMarkingInstanceFromKiz(rawBarcode)
            } else {
                markingLocator.getMarkingInstanceByBarcode(rawBarcode, row.gs1Barcode)
            }
            // When the locator returns null, kiz is left untouched.
            marking?.let {
                row.kiz = Kiz(it.parseBarcode())
            }
        }


        if (cursor.getColumnIndex("PackAttrs") > -1) {
            row.packAttrs = cursor.getStringValue("PackAttrs")
        }

        if (cursor.getColumnIndex("ParentId") > -1) {
            row.parentId = cursor.getIntValue("ParentId")
        }

        row.operationType = OperationType.INSERT

        row.log.unitId = cursor.getStringOrNullValue("log_unit_id")
        row.log.unitQty = cursor.getFloatOrNullValue("log_unit_qty")
        row.log.unitName = cursor.getStringOrNullValue("log_unit_name")
        row.log.unitCoef = cursor.getFloatOrNullValue("log_unit_coef")

        // Attribute columns are mapped from the same cursor row only when the mapper was built
        // with isUseAttributes.
        if (isUseAttributes) {
            row.attributes = CursorToDocFormAttributesMapper().map(cursor).toMutableMap()
        }

        row.userName = cursor.getStringValue("UserName")
        // Inherited helper that receives the same cursor and the row, called after every other
        // field is set.
        readTimeStampFields(cursor, row)

        return row
    }

    /**
     * Reformats a date string from one SimpleDateFormat pattern to another. Null or empty input, a
     * ddMMyy source that is not exactly six characters long, and any parse failure all return an
     * empty string.
     */
    private fun getDateBottling(
        dateStr: String?,
        maskFrom: String = "ddMMyy",
        maskTo: String = "dd-MM-yyyy H:mm:ss",
    ): String {
        return try {
            when {
                dateStr.isNullOrEmpty() -> ""
                // This length guard applies only when the source pattern is ddMMyy, so the call in
                // map, which parses the long pattern, skips it.
                maskFrom == "ddMMyy" && dateStr.length != 6 -> ""
                else -> {
                    val sdfFrom = SimpleDateFormat(maskFrom).parse(dateStr)
                    SimpleDateFormat(maskTo).format(sdfFrom)
                }
            }
        } catch (e: Exception) {
            ""
        }
    }

}
