/*
 * Serializes one DocDetails row to the JSON that DocToRestJsonMapper places in its select and
 * insert lists. Plain fields are written directly, while the art, egais, barcode, tare, cell,
 * marking, attribute and kit parts come from sibling mappers created fresh on each call.
 * isUseEgais is fixed at construction and decides whether the egais blocks appear.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.DocDetailsBarcodeToRestJsonMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class DocDetailToRestJsonMapper(
    val useSecondarySN: Boolean,
    /** Нужно ли учитывать EGAIS в маппинге */
    val isUseEgais: Boolean,
) : Mapper<DocDetails, JSONObject> {

    override fun map(from: DocDetails): JSONObject {
        val obj = JSONObject()
        obj.put("row_id", from.rowID)
        obj.put("group_row_id", from.outGroupRowId)
        obj.put("child_doc_out_id", from.childDocOutId)
        // art is optional, so the art key appears only when the row has one.
        from.art?.let {
            obj.put("art", ArtToRestJsonMapper().map(it))
        }
        // Both egais_art and egais are built from the same egaisArt; with isUseEgais false,
        // neither key is written.
        if (isUseEgais) {
            obj.put("egais_art", EgaisArtToRestJsonMapper().map(from.egaisArt))
            obj.put("egais", DocDetailEgaisToRestJsonMapper().map(from))
        }
        obj.put("barcode", DocDetailsBarcodeToRestJsonMapper().map(from))
        obj.put("data_matrix_barcode", from.dataMatrixBarcode)
        obj.put("gs1_barcode", from.gs1Barcode)
        obj.put("changed_price", from.changedPrice)
        obj.put("price", from.price)
        obj.put("tare", CellToRestJsonMapper().map(from.tare))
        obj.put("cell", CellToRestJsonMapper().map(from.cell))
        obj.put("pack", from.pack)
        obj.put("box_pack", from.boxPack)
        obj.put("sn", from.snFull) // Используем snFull вне зависимости от useSecondarySN
        obj.put("sn_full", from.snFull)
        obj.put("comment", from.taskComment)
        obj.put("qty", from.qty)
        obj.put("qty_in_pack", from.qtyInPack)
        obj.put("task_qty", from.taskQty)
        obj.put("limit_qty", from.limitQty)
        obj.put("weight_task", from.artTolerance)
        obj.put("pack_attributes", from.packAttrs)
        obj.put("created_at", from.createdAt)
        // date repeats created_at as a dd.MM.yyyy HH:mm:ss string; when createdAt is null, the
        // null put leaves the key out.
        obj.put("date", from.createdAt?.toMaskString("dd.MM.yyyy HH:mm:ss"))
        obj.put("marking", DocDetailMarkingKizToRestJsonMapper().map(from.kiz))
        // cancel_row_id is present only for rows that refer to a deleted row.
        from.deletedReferenceId?.let { obj.put("cancel_row_id", it) }
        // Only filled attributes are sent, and a null map yields an empty list, so the attributes
        // key is always written.
        val attrs = from.attributes?.values?.filter { it.isFilled() } ?: listOf()
        obj.put("attributes", ListToJsonArrayMapper(DocFormAttributeToJsonMapper()).map(attrs))
        from.log.kit?.let {
            obj.put("kit", DocDetailKitLogToRestJsonMapper().map(it))
        }
        obj.put("username", from.userName)
        return obj
    }
}
