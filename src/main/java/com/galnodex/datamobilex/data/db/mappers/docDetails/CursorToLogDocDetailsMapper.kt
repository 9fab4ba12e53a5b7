/*
 * Builds a DocDetails object from one row of a document log query and resolves the row's stored
 * barcode into a marking object. Column order does not matter, but step order does: EGAIS handling
 * reads the original ArtID before it may be replaced, and marking lookup needs boxPack, the PDF
 * barcode and gs1Barcode already filled. Optional columns are checked first, so the same mapper
 * serves queries with or without the EGAIS, mark type and kit-log joins. When the kit-log columns
 * are present, the same cursor row is handed to CursorToDocDetailKitLogMapper.
 */
package com.galnodex.datamobilex.data.db.mappers.docDetails

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getLongValue
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getLongOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.hasColumn
import com.galnodex.datamobilex.data.db.mappers.CursorToBaseEntityMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToDocDetailKitLogMapper
import com.galnodex.datamobilex.core.ext.StringExtensions.getDateBottling

/**
 *  Mapper from Cursor to [DocDetails]
 */
class CursorToLogDocDetailsMapper(private val markingLocator: MarkingLocator, private val isUseEgais: Boolean) :
    CursorToBaseEntityMapper<DocDetails>() {
    /**
     * These two patterns are passed to getDateBottling as the source and target formats for the
     * DateBottling column. Under these patterns, a value like "05-03-2021 9:15:00" would read as 5
     * March 2021, and "ddMMyy" would render that date as "050321".
     */
    private val maskFrom = "dd-MM-yyyy H:mm:ss"
    private val maskTo = "ddMMyy"
    /**
     * Prefix of an article id that marks an EGAIS article. It only has an effect when isUseEgais
     * is true.
     */
    private val indicationOfEgaisArt = "8e"

    override fun map(cursor: Cursor): DocDetails {
        val docDetails = DocDetails()
        docDetails.docId = cursor.getStringValue("DocID")
        docDetails.art!!.id = cursor.getStringValue("ArtID")
        docDetails.art!!.name = cursor.getStringValue("ArtName")
        // The EGAIS name starts as a copy of the article name. Only the EGAIS branch below can
        // overwrite it, with EgaisArtName.
        docDetails.egaisArt.name = docDetails.art!!.name
        // The id moves only when both conditions hold. For example, ArtID "8e500" with isUseEgais
        // true sets egaisArt.id to "8e500", and then art.id becomes ArtID2 if that column exists.
        // With isUseEgais false, or with an id like "12345", egaisArt.id is set to an empty string
        // and art.id stays as read.
        if (docDetails.art!!.id.startsWith(indicationOfEgaisArt) && isUseEgais) {
            docDetails.egaisArt.id = docDetails.art!!.id
            // getColumnIndex returns -1 when the query has no such column. In that case art.id
            // keeps the EGAIS id copied just above.
            if (cursor.getColumnIndex("ArtID2") != -1) {
                docDetails.art!!.id = cursor.getStringValue("ArtID2")
            }
            if (cursor.getColumnIndex("EgaisArtName") != -1) {
                docDetails.egaisArt.name = cursor.getStringValue("EgaisArtName")
            }
        } else {
            docDetails.egaisArt.id = ""
        }
        // mark_type is optional. Without it, markType keeps whatever default DocDetails gives it.
        if (cursor.getColumnIndex("mark_type") != -1) {
            docDetails.art?.markType = MarkType.getByValue(cursor.getIntValue("mark_type"))
        }
        docDetails.barcode.barcode = cursor.getStringValue("Barcode")
        docDetails.sn = cursor.getStringValue("SN")
        docDetails.sn2 = cursor.getStringValue("SN2")
        docDetails.snFull = cursor.getStringValue("sn_full")
        docDetails.cell.barcode = cursor.getStringValue("cell")
        docDetails.tare.barcode = cursor.getStringValue("tare")
        docDetails.qty = cursor.getFloatValue("Qty")
        docDetails.qtyInPack = cursor.getIntOrNullValue("qty_in_pack")
        docDetails.pack = cursor.getStringValue("Pack")
        docDetails.boxPack = cursor.getStringValue("BoxPack")
        docDetails.rowID = cursor.getIntValue("RowID")
        docDetails.changedPrice = cursor.getFloatValue("ChangedPrice")
        docDetails.egaisArt.barcodeFull = cursor.getStringValue("BarcodePDF")
        docDetails.egaisArt.alcocode = cursor.getStringValue("DecodedBarcodePDF")
        docDetails.dataMatrixBarcode = cursor.getStringValue("BarcodeDataMatrix")
        docDetails.dateBottling = (cursor.getStringValue("DateBottling")).getDateBottling(
            maskFrom,
            maskTo
        )
        docDetails.blankA = cursor.getStringValue("BlankA")
        docDetails.blankB = cursor.getStringValue("BlankB")
        docDetails.isPalletArt = cursor.getBooleanValue("IsPalletArt")
        docDetails.scanCounter = cursor.getLongValue("scanCounter")
        docDetails.pallet = cursor.getStringValue("Pallet")
        docDetails.gs1Barcode = cursor.getStringValue("gs1Barcode")

        val rawBarcode = cursor.getStringValue("rawBarcode")
        // Pallet marks are resolved from the raw barcode as a KIZ. Other marks are resolved from
        // the raw barcode together with gs1Barcode, which is why that column is read first.
        val marking = if (MarkingLocator.isPalletMark(docDetails.boxPack, rawBarcode, docDetails.egaisArt.barcodeFull)) {
            markingLocator.getMarkingInstanceFromKiz(rawBarcode)
        } else {
            markingLocator.getMarkingInstanceByBarcode(rawBarcode, docDetails.gs1Barcode)
        }
        // If a marking instance is found, the whole kiz is replaced by one built from the parsed
        // barcode. If not, the default kiz is kept and only its rawBarcode is set.
        marking?.let {
            docDetails.kiz = Kiz(it.parseBarcode())
        } ?: run {
            docDetails.kiz.rawBarcode = rawBarcode
        }
        docDetails.packAttrs = cursor.getStringValue("PackAttrs")
        docDetails.parentId = cursor.getIntValue("ParentId")
        docDetails.userName = cursor.getStringValue("UserName")
        docDetails.isSend = cursor.getBooleanValue("IsSend")
        docDetails.operationType = OperationType.getByValue(cursor.getIntValue("operation_type"))
        // Kit-log and log-unit columns are read through the OrNull helpers, so these fields can
        // end up null.
        docDetails.kitLogId = cursor.getLongOrNullValue("doc_kit_log_id")
        docDetails.log.unitId = cursor.getStringOrNullValue("log_unit_id")
        docDetails.log.unitQty = cursor.getFloatOrNullValue("log_unit_qty")
        docDetails.log.unitName = cursor.getStringOrNullValue("log_unit_name")
        docDetails.log.unitCoef = cursor.getFloatOrNullValue("log_unit_coef")
        // The nested mapper reads the kit columns from the same row. It needs docId, which was set
        // at the start of map.
        if (cursor.hasColumn("kit_log_art_id")) {
            docDetails.log.kit = CursorToDocDetailKitLogMapper(markingLocator, docDetails.docId).map(cursor)
        }

        // The base-class helper is called after every other field is filled, just before
        // returning.
        readTimeStampFields(cursor, docDetails)
        return docDetails
    }
}
