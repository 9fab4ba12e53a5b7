/*
 * Builds one DocDetails from the cursor's current row, reading task, log, article, barcode, cell,
 * tare and unit columns. Article fields are written through safe calls, so they take effect only
 * if the new DocDetails already holds an art object. Nested holders such as barcode, cell, tare,
 * log and task are filled in place. Doc-form attributes come from a separate mapper applied to the
 * same row, and timestamp fields are read last.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.enums.LogRowSource
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.MeasureType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getLongOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.data.db.mappers.docForm.attribute.CursorToDocFormAttributesMapper
import com.galnodex.datamobilex.domain.entities.AdditionalPrices

/**
 * Holds no fields of its own, so each map call creates a new DocDetails and a new attributes
 * mapper.
 */
class CursorToSelectedArtFilterMapper : CursorToBaseEntityMapper<DocDetails>() {

    override fun map(cursor: Cursor): DocDetails {
        return DocDetails().apply {
            rowID = cursor.getIntValue("rowID")
            docId = cursor.getStringValue("DocID")
            art?.id = cursor.getStringValue("")
            taskQty = cursor.getFloatValue("Task")
            price = cursor.getFloatValue("TaskPrice")
            // The explicit defaultValue of 0 is what getFloatValue falls back to for the task
            // limit.
            limitQty = cursor.getFloatValue("tasklimit", defaultValue = 0F)
            barcode.barcode = cursor.getStringValue("barcode")
            barcode.name = cursor.getStringOrNullValue("barcodeName")
            barcode.unitId = cursor.getStringOrNullValue("barcode_unit_id")
            qty = cursor.getFloatValue("count")
            qtyInPack = cursor.getIntOrNullValue(DbDocLogConst.QTY_IN_PACK)
            // selectedQty starts equal to the count just read from the row.
            selectedQty = qty

            art?.name = cursor.getStringValue("name")
            art?.price = cursor.getFloatValue("price")
            art?.attr1 = cursor.getStringValue("Attr1")
            art?.attr2 = cursor.getStringValue("Attr2")
            art?.attr3 = cursor.getStringValue("Attr3")
            art?.attr4 = cursor.getStringValue("Attr4")
            art?.attr5 = cursor.getStringValue("Attr5")
            art?.attr6 = cursor.getStringValue("Attr6")
            art?.attr7 = cursor.getStringValue("Attr7")
            art?.attr8 = cursor.getStringValue("Attr8")
            art?.attr9 = cursor.getStringValue("Attr9")
            art?.attr10 = cursor.getStringValue("Attr10")
            art?.printTemplateName =
                cursor.getStringOrNullValue("print_template_name")
            art?.isUseSn = cursor.getBooleanValue("")
            // sn_types holds a JSON array of strings; JsonUtils parses it, and the result is
            // copied into a mutable list so the article's types can be edited later.
            art?.snTypes = JsonUtils.fromJsonToList(
                jsonArray = cursor.getStringValue("sn_types"),
                listType = mutableListOf<String>()
            ).toMutableList()
            art?.rest = cursor.getFloatValue("", defaultValue = 0F)

            sn = cursor.getStringValue("")
            snFull = cursor.getStringValue("sn_full")
            taskComment = cursor.getStringValue("TaskComment")
            cell.name = cursor.getStringValue("CellName")
            cell.barcode = cursor.getStringValue("CellBarcode")
            tare.name = cursor.getStringValue("TareName")
            changedPrice = cursor.getFloatValue("ChangedPrice")
            pack = cursor.getStringValue("Pack")
            boxPack = cursor.getStringValue("Box")
            // Unlike the other numeric fallbacks in this mapper, BoxKF falls back to 1, a neutral
            // multiplier, rather than 0.
            egaisArt.boxCoef = cursor.getIntValue("BoxKF", 1)
            table = cursor.getStringValue("TableName")
            logRowsCount = cursor.getIntValue("LogRowsCount")
            artTolerance = cursor.getFloatValue("artTolerance")
            art?.isFinished = cursor.getBooleanValue("IsFinishedArt")
            // Measure and mark types are decoded from integer codes, and the fallbacks given to
            // getIntValue are the codes of PIECE and USUAL.
            art?.measureType = MeasureType.getByCode(
                cursor.getIntValue(
                    "MeasureType", MeasureType.PIECE.code
                )
            )
            art?.markType = MarkType.getByValue(
                cursor.getIntValue(
                    "MarkType", MarkType.USUAL.value
                )
            )
            // A null type code maps straight to ArtType.USUAL; getById runs only for non-null
            // codes.
            art?.type =
                cursor.getIntOrNullValue("")?.let { ArtType.getById(it) }
                    ?: ArtType.USUAL
            art?.parentId = cursor.getStringOrNullValue("parent_id")

            kiz = Kiz().apply {
                fullBarcode = cursor.getStringValue("BarcodePDF")
            }
            placeQty = cursor.getIntOrNullValue("placeQty")
            isDisabled = cursor.getBooleanValue("is_disabled")
            // The log and task unit groups mirror each other through log_ and task_ prefixed
            // columns; id and quantity use non-null getters, while name and coefficient may stay
            // null.
            log.apply {
                unitId = cursor.getStringValue("log_unit_id")
                unitQty = cursor.getFloatValue("log_unit_qty")
                unitName = cursor.getStringOrNullValue("log_unit_name")
                unitCoef = cursor.getFloatOrNullValue("log_unit_coef")
            }
            task.apply {
                unitId = cursor.getStringValue("task_unit_id")
                unitQty = cursor.getFloatValue("task_unit_qty")
                unitName = cursor.getStringOrNullValue("task_unit_name")
                unitCoef = cursor.getFloatOrNullValue("task_unit_coef")
                isKit = cursor.getBooleanValue("")
            }
            // Attributes are mapped from the same row by another mapper and copied into a mutable
            // map.
            attributes = CursorToDocFormAttributesMapper().map(cursor).toMutableMap()
            // A null source code falls back to LOCAL, and a null task-type code below falls back
            // to USUAL.
            logRowSource = cursor.getIntOrNullValue("row_source")
                ?.let { LogRowSource.getById(it) } ?: LogRowSource.LOCAL
            rowType = cursor.getIntOrNullValue("row_task_type")
                ?.let { DocDetails.Type.getById(it) } ?: DocDetails.Type.USUAL
            kitSelectedItemsQty = cursor.getFloatOrNullValue("kit_selected_items_qty")
            kitLogId = cursor.getLongOrNullValue("doc_kit_log_id")
            // The three extra article prices stay nullable floats, so a null column stays null
            // instead of becoming zero.
            art?.additionalPrices = AdditionalPrices(
                cursor.getFloatOrNullValue("art_price_1"),
                cursor.getFloatOrNullValue("art_price_2"),
                cursor.getFloatOrNullValue("art_price_3")
            )

            // Timestamp fields are read after every other field, through the base mapper's helper,
            // onto the DocDetails being built.
            readTimeStampFields(cursor, this)
        }
    }
}
