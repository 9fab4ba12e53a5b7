/*
 * Maps one cursor row to a DocDetails for a document, with the stored quantity and pack quantity
 * negated, and adds article type, pack, parent, marking, log unit and kit data. ArtID and ArtName
 * always go into art and are copied into egaisArt only when isUseEgais is true. For marking
 * documents a Kiz is parsed from rawBarcode through markingLocator, which also feeds a per-row
 * CursorToDocDetailKitLogMapper for log.kit. The built object then goes to the base class's
 * readTimeStampFields.
 */
package com.galnodex.datamobilex.data.db.mappers.docDetails

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.round3
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.CursorToBaseEntityMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToDocDetailKitLogMapper
import com.galnodex.datamobilex.domain.entities.AdditionalPrices

class CursorToDocDetailDeleteAllQtyArtFromDocForDocsMapper(
    private val isUseEgais: Boolean,
    private val markingLocator: MarkingLocator,
    private val isMarkingsDoc: Boolean
) : CursorToBaseEntityMapper<DocDetails>() {

    override fun map(cursor: Cursor): DocDetails {
        return DocDetails().apply {
            docId = cursor.getStringValue("DocID")
            userName = cursor.getStringValue("UserName")
            rowID = cursor.getIntValue("RowID")
            art!!.id = cursor.getStringValue("ArtID")
            art!!.name = cursor.getStringValue("ArtName")
            // A NULL type column and an id unknown to ArtType both fall back to USUAL; a NULL
            // column gives USUAL without calling getById.
            art?.type = cursor.getIntOrNullValue(DbDocLogConst.ART_TYPE)?.let { type ->
                ArtType.getById(type) ?: ArtType.USUAL
            } ?: ArtType.USUAL
            taskQty = cursor.getFloatValue("QtyTask")
            limitQty = cursor.getFloatValue("QtyTaskLimit")
            barcode.barcode = cursor.getStringValue("Barcode")
            // Unary minus applies after round3, so a stored 3.0 gives qty -3.0.
            qty = -cursor.getFloatValue("QtyFact").round3()
            // ?.times(-1) negates a present value, turning 6 into -6, and leaves a NULL column as
            // null.
            qtyInPack = cursor.getIntOrNullValue(DbDocLogConst.QTY_IN_PACK)?.times(-1)
            art!!.price = cursor.getFloatValue("Price")
            art!!.isUseSn = cursor.getIntValue("ArtUseSN") == 1
            sn = cursor.getStringValue("SN")
            snFull = cursor.getStringValue("sn_full")
            cell.barcode = cursor.getStringValue("Cell")
            tare.barcode = cursor.getStringValue("Tare")
            changedPrice = cursor.getFloatValue("ChangedPrice")

            egaisArt.barcodeFull = cursor.getStringValue("BarcodePDF")
            egaisArt.alcocode = cursor.getStringValue("DecodedBarcodePDF")

            gs1Barcode = cursor.getStringValue("gs1Barcode")

            // This runs after art's id and name are set above, so egaisArt receives this row's
            // values.
            if (isUseEgais) {
                egaisArt.id = art!!.id
                egaisArt.name = art!!.name
            }

            dataMatrixBarcode = cursor.getStringValue("BarcodeDataMatrix")

            dateBottling = with(StringExtensions) {
                cursor.getStringValue("DateBottling").getDateBottling(
                    "dd-MM-yyyy H:mm:ss", "ddMMyy"
                )
            }

            boxPack = cursor.getStringValue("BoxPack")
            pack = cursor.getStringValue("Pack")
            packAttrs = cursor.getStringValue("PackAttrs")
            blankA = cursor.getStringValue("BlankA")
            blankB = cursor.getStringValue("BlankB")
            // ParentId is optional: when the query lacks it, getColumnIndex returns -1 and
            // parentId keeps its default.
            if (cursor.getColumnIndex("ParentId") > -1) {
                parentId = cursor.getIntValue("ParentId")
            }

            // boxPack and egaisArt.barcodeFull are read above, so they are ready for the
            // pallet-mark check below.
            if (isMarkingsDoc && cursor.getColumnIndex("rawBarcode") > -1) {
                val rawBarcode = cursor.getStringValue("rawBarcode")
                // When isPalletMark holds, the instance comes from getMarkingInstanceFromKiz;
                // otherwise it comes from getMarkingInstanceByBarcode, which also takes
                // gs1Barcode.
                val markingInstance = if (MarkingLocator.isPalletMark(boxPack, rawBarcode, egaisArt.barcodeFull)) {
                    markingLocator.getMarkingInstanceFromKiz(rawBarcode)
                } else {
                    markingLocator.getMarkingInstanceByBarcode(rawBarcode, gs1Barcode)
                }
                // If no marking instance is found, kiz keeps its default value.
                markingInstance?.let {
                    kiz = Kiz(it.parseBarcode())
                }
            }

            operationType =
                OperationType.getByValue(cursor.getIntValue(DbDocLogConst.OPERATION_TYPE))!!
            log.unitId = cursor.getStringOrNullValue(DbDocLogConst.UNIT_ID)
            log.unitQty = cursor.getFloatOrNullValue(DbDocLogConst.UNIT_QTY)
            log.unitName = cursor.getStringOrNullValue(DbDocLogConst.UNIT_NAME)
            log.unitCoef = cursor.getFloatOrNullValue(DbDocLogConst.UNIT_COEF)
            // A new kit mapper is created for each mapped row and reads the same cursor row.
            log.kit = CursorToDocDetailKitLogMapper(markingLocator).map(cursor)

            // Extra prices use column names from DbDocLogConst and the OrNull getter.
            art?.additionalPrices = AdditionalPrices(
                cursor.getFloatOrNullValue(DbDocLogConst.ART_PRICE_1),
                cursor.getFloatOrNullValue(DbDocLogConst.ART_PRICE_2),
                cursor.getFloatOrNullValue(DbDocLogConst.ART_PRICE_3)
            )
        }.also { readTimeStampFields(cursor, it) }
    }
}
