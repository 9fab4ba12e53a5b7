/*
 * Turns one document-row JSON object into a DocDetails, reading scalar fields directly and handing
 * nested objects (barcode, cell, egais, egais_art, marking, tare, art, attributes) to their own
 * mappers. Several keys write the same target: barcode and unit_qty both set task.unitQty, and
 * egais, egais_art and marking all touch egaisArt. The result therefore depends on the order the
 * fields arrive in, and egaisMark is the only state carried from one field to the next.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.readBooleanOrFalse
import com.galnodex.datamobilex.core.ext.readFloat
import com.galnodex.datamobilex.core.ext.readFloatOrZero
import com.galnodex.datamobilex.core.ext.readInt
import com.galnodex.datamobilex.core.ext.readIntOrZero
import com.galnodex.datamobilex.core.ext.readLong
import com.galnodex.datamobilex.core.ext.readStringOrEmpty

open class JsonToDocDetailEntityMapper(
    val unloadFullBC: Boolean,
    val useSecondarySN: Boolean,
    val isUseEgais: Boolean
) : JsonToEntityMapper<DocDetails>() {

    override fun getNew(): DocDetails = DocDetails()

    /**
     * Mark remembered from the egais element so a later egais_art can keep it; it is an instance
     * field and nothing here clears it, so it outlives a single mapped object.
     */
    var egaisMark: String? = null

    /**
     * The reader is positioned at the value of elementName, and every branch must consume exactly
     * that value, which is why unknown keys fall through to skipValue.
     */
    override fun parseElement(from: JsonReader, to: DocDetails, elementName: String) {
        when (elementName) {
            "limit_qty" -> to.limitQty = from.readFloatOrZero()
            "created_at" -> {
                // A malformed created_at is printed and swallowed, leaving createdAt at its
                // previous value instead of failing the whole row.
                try {
                    from.readLong()?.let { to.createdAt = it }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            "child_doc_out_id" -> to.childDocOutId = from.readStringOrEmpty()
            "sn" -> to.sn = from.readStringOrEmpty()
            "barcode" -> {
                JsonToRestDocDetailBarcodeResponseEntityMapper().map(from)?.let {
                    to.barcode = it.mapToBarcode()
                    // Данные единицы измерения приходят в объекте barcode
                    to.task.unitId = it.unitId
                    // If unit_qty comes after barcode, it overwrites this value.
                    to.task.unitQty = it.unitQty
                    to.task.unitName = it.unitName
                    to.task.unitCoef = it.unitCoef
                }
            }

            "data_matrix_barcode" -> to.dataMatrixBarcode = from.readStringOrEmpty()
            "cell" -> JsonToCellEntityMapper().map(from)?.let {
                // Only name, barcode and description are copied into a fresh Cell; any other
                // parsed cell fields are dropped.
                to.cell = Cell().also { cell ->
                    cell.name = it.name
                    cell.barcode = it.barcode
                    cell.description = it.description
                }
            }
            "box_pack" -> to.boxPack = from.readStringOrEmpty()
            "egais" -> JsonToDocDetailEgaisMapper().map(from)?.let {
                // Saved because egais_art replaces egaisArt as a whole: with egais followed by
                // egais_art, the final egaisArt still carries this mark.
                egaisMark = it.egaisArt.barcodeFull
                to.egaisArt.alcocode = it.egaisArt.alcocode
                to.egaisArt.barcodeFull = it.egaisArt.barcodeFull
                to.dateBottling = it.dateBottling
                to.blankA = it.blankA
                to.blankB = it.blankB
            }
            // Марка берётся из ранее прочитанного элемента egais
            "egais_art" -> JsonToEgaisArtEntityMapper().map(from)?.let {
                it.barcodeFull = egaisMark.orEmpty()
                // Replaces the whole egaisArt, so the alcocode set by egais is lost unless the new
                // object carries its own.
                to.egaisArt = it
            }
            "unit_qty" -> to.task.unitQty = from.readFloat()
            "tare" -> JsonToCellTaskEntityMapper().map(from)?.let { to.tare = it }
            "pallet" -> to.pallet = from.readStringOrEmpty()
            "marking" -> JsonToDocDetailMarkingKizMapper().map(from)?.let {
                to.kiz = it
                // The KIZ mark overrides egaisArt.barcodeFull; if egais or egais_art follows
                // marking, their mark wins instead.
                to.egaisArt.barcodeFull = it.fullBarcode
            }
            "changed_price" -> to.changedPrice = from.readFloatOrZero()
            "price" -> to.price = from.readFloatOrZero()
            "is_kit" -> to.task.isKit = from.readBooleanOrFalse()
            "qty" -> to.qty = from.readFloatOrZero()
            "pack" -> to.pack = from.readStringOrEmpty()
            "attributes" -> to.attributes = JsonListToListMapper(JsonToDocFormAttributeMapper()).mapList(from)
                .filter { it.number != null && it.isFilled() }.associateBy { it.number!! }.toMutableMap()
            "pack_attributes" -> to.packAttrs = from.readStringOrEmpty()
            "comment" -> to.taskComment = from.readStringOrEmpty()
            "operation_type" -> to.operationType = OperationType.getByValue(from.readIntOrZero())
            "task_qty" -> to.taskQty = from.readFloatOrZero()
            "weight_task" -> to.artTolerance = from.readFloatOrZero()
            "art" -> JsonToArtMapper().map(from)?.let { to.art = it }
            "row_id" -> to.rowID = from.readIntOrZero()
            "group_row_id" -> to.outGroupRowId = from.readStringOrEmpty()
            "gs1_barcode" -> to.gs1Barcode = from.readStringOrEmpty()
            "place_qty" -> to.placeQty = from.readInt()
            "remaining_expiration_date_in_days" -> to.limitExpirationDateInDays = from.readInt()
            else -> from.skipValue()
        }
    }
}
