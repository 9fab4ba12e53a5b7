/*
 * Maps one row of a document log query to a document detail item, filling the article, EGAIS
 * article, barcodes, serials, cell, tare, quantities, marking code and unit data. Constructor
 * flags decide whether alcohol article ids are split out and whether attribute columns are read.
 * Many columns are read only when the query returns them, so one mapper serves several query
 * shapes. Marking codes are parsed through the injected locator, and kit and attribute data are
 * handed to other mappers that read the same row.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.Marking
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getLongValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.extensions.hasColumn
import com.galnodex.datamobilex.data.db.mappers.docForm.attribute.CursorToDocFormAttributesMapper
import java.text.SimpleDateFormat

/**
 * markingLocator parses marking codes and is also passed on to the kit mapper; the two flags are
 * fixed for the mapper's lifetime.
 */
class CursorToSelectLogSelectedArtMapper(
    private val markingLocator: MarkingLocator,
    private val isEgais: Boolean,
    private val isUseAttributes: Boolean
) : CursorToBaseEntityMapper<DocDetails>() {

    /**
     * Значение(подстрока), которая является признаком того что товар является алкогольной продукцией
     */
    private val indicationOfEgaisArt: String = "8e"

    override fun map(cursor: Cursor): DocDetails {

        val item = DocDetails()

        // The plain article and the EGAIS article start with the same name; an EGAIS row may
        // replace the EGAIS name below.
        item.art!!.name = cursor.getStringValue("ArtName") ?: ""
        item.egaisArt.name = item.art!!.name

        val artId = cursor.getStringValue("ArtID") ?: ""
        // An id with the marker prefix counts as an alcohol article only when EGAIS mode is on. In
        // that case it becomes the EGAIS id, and the plain id and EGAIS name come from ArtID2 and
        // EgaisArtName if those columns exist. With isEgais false, the same id stays the plain
        // article id and the EGAIS id is cleared.
        if (artId.startsWith(indicationOfEgaisArt) && isEgais) {  // AlcoArtID starts with "8e"
            item.egaisArt.id = artId
            if (cursor.getColumnIndex("ArtID2") != -1)
                item.art!!.id = cursor.getStringValue("ArtID2") ?: ""
            if (cursor.getColumnIndex("EgaisArtName") != -1)
                item.egaisArt.name = cursor.getStringValue("EgaisArtName") ?: ""
        } else {
            item.art!!.id = artId
            item.egaisArt.id = ""
        }
        item.barcode.barcode = cursor.getStringValue("Barcode") ?: ""
        item.sn = cursor.getStringValue("SN") ?: ""
        item.snFull = cursor.getStringValue("sn_full") ?: ""
        // SN2 is optional in the query; when it is absent, the second serial is set to empty
        // rather than left unset.
        item.sn2 = if (cursor.getColumnIndex("SN2") != -1)
            cursor.getStringValue("SN2") ?: ""
        else ""
        item.cell.barcode = cursor.getStringValue("Cell") ?: ""
        item.tare.barcode = cursor.getStringValue("Tare") ?: ""
        item.qty = cursor.getFloatValue("Qty")
        item.qtyInPack = cursor.getIntOrNullValue(DbDocLogConst.QTY_IN_PACK)
        item.pack = cursor.getStringValue("Pack") ?: ""
        item.boxPack = cursor.getStringValue("BoxPack") ?: ""
        item.rowID = cursor.getIntValue("RowID")
        item.changedPrice = cursor.getFloatValue("ChangedPrice")
        item.egaisArt.barcodeFull = cursor.getStringValue("BarcodePDF") ?: ""
        item.egaisArt.alcocode = cursor.getStringValue("DecodedBarcodePDF") ?: ""
        item.dataMatrixBarcode = cursor.getStringValue("BarcodeDataMatrix") ?: ""
        // The masks are passed in the reverse order of the defaults: the stored text is parsed as
        // dd-MM-yyyy H:mm:ss and written as ddMMyy, so the six-character check inside does not
        // apply here.
        item.dateBottling = getDateBottling(
            cursor.getStringValue("DateBottling"),
            "dd-MM-yyyy H:mm:ss",
            "ddMMyy"
        )
        item.blankA = cursor.getStringValue("BlankA") ?: ""
        item.blankB = cursor.getStringValue("BlankB") ?: ""
        // The optional columns from here on are read only when the query returns them; otherwise
        // the item keeps its own defaults.
        if (cursor.getColumnIndex("IsPalletArt") > -1) {
            item.isPalletArt = cursor.getIntValue("IsPalletArt") > 0
        }
        if (cursor.getColumnIndex("scanCounter") > -1) {
            item.scanCounter = cursor.getLongValue("scanCounter")
        }
        if (cursor.getColumnIndex("Pallet") > -1) {
            item.pallet = cursor.getStringValue("Pallet") ?: ""
        }
        if (cursor.getColumnIndex("gs1Barcode") > -1) {
            item.gs1Barcode = cursor.getStringValue("gs1Barcode") ?: ""
        }
        // This block depends on boxPack, barcodeFull and gs1Barcode having been read above it. A
        // pallet mark is resolved with getMarkingInstanceFromKiz, and any other barcode is looked
        // up together with the GS1 barcode. If no marking is found, kiz is left unchanged.
        if (cursor.getColumnIndex("rawBarcode") > -1) {
            val rawBarcode = cursor.getStringValue("rawBarcode") ?: ""
            val marking: Marking? = if (MarkingLocator.isPalletMark(
                    boxPack = item.boxPack,
                    barcodeRaw = rawBarcode,
                    barcodeFull = item.egaisArt.barcodeFull
                )
            )
                markingLocator.getMarkingInstanceFromKiz(rawBarcode)
            else
                markingLocator.getMarkingInstanceByBarcode(
                    barcode = rawBarcode,
                    gs1Barcode = item.gs1Barcode
                )

            marking?.let {
                item.kiz = Kiz(it.parseBarcode())
            }
        }
        if (cursor.getColumnIndex("PackAttrs") > -1) {
            item.packAttrs = cursor.getStringValue("PackAttrs") ?: ""
        }
        if (cursor.getColumnIndex("ParentId") > -1) {
            item.parentId = cursor.getIntValue("ParentId")
        }
        // Every item from this mapper is tagged as a select operation, whatever the row holds.
        item.operationType = OperationType.SELECT
        item.log.unitId = cursor.getStringOrNullValue("log_unit_id")
        item.log.unitQty = cursor.getFloatOrNullValue("log_unit_qty")
        item.log.unitName = cursor.getStringOrNullValue("log_unit_name")
        item.log.unitCoef = cursor.getFloatOrNullValue("log_unit_coef")
        // Kit log columns appear only in some queries; when they are present, a kit mapper built
        // with the same locator and the item's docId reads them from this row.
        if (cursor.hasColumn("kit_log_art_id")) {
            item.log.kit = CursorToDocDetailKitLogMapper(markingLocator, item.docId).map(cursor)
        }
        // Attribute columns are read only when the mapper was created with attributes enabled, and
        // the result is copied into a mutable map.
        if (isUseAttributes){
            item.attributes = CursorToDocFormAttributesMapper().map(cursor).toMutableMap()
        }
        item.userName = cursor.getStringValue("UserName") ?: ""

        readTimeStampFields(cursor, item)
        return item
    }

    /**
     * Reformats a date string from maskFrom to maskTo. It returns an empty string for null or
     * empty input, for input of any length other than six under the ddMMyy source mask, and for
     * any parse or format error.
     */
    private fun getDateBottling(
        dateStr: String?,
        maskFrom: String = "ddMMyy",
        maskTo: String = "dd-MM-yyyy H:mm:ss"
    ): String {
        try {
            when {
                dateStr.isNullOrEmpty() -> return ""
                // Only the ddMMyy source mask has this length check, and it rejects the input
                // before any parsing takes place.
                maskFrom == "ddMMyy" && dateStr.length != 6 -> return ""
            }
            val inputFormatter = SimpleDateFormat(maskFrom)
            val date = inputFormatter.parse(dateStr)
            val outputFormatter = SimpleDateFormat(maskTo)
            return outputFormatter.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
