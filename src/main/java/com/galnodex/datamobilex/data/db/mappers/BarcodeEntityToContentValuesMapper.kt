/*
 * Turns a BarcodeEntity into ContentValues for the barcode table. The use_sn and
 * manual_enter_qty_mode columns take the id of their enum-like properties.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.domain.entities.BarcodeEntity

class BarcodeEntityToContentValuesMapper :
    BaseEntityToContentValuesMapper<BarcodeEntity>() {

    override fun map(from: BarcodeEntity): ContentValues = ContentValues().apply {
        put("barcode", from.barcode)
        // coef is written as its string form, not as a number.
        put("coef", from.coef.toString())
        put("name", from.name)
        put("art_id", from.artId)
        put("is_updated", from.isUpdated)
        put("is_manually_changed", from.isManuallyChanged)
        put("use_sn", from.useSn.id)
        put("is_quant_enable", from.isQuantEnable)
        // tare_weight is put only when it is non-null. On an insert the column falls back to its
        // database default, and on an update the stored tare weight stays as it is.
        from.tareWeight?.also {
            put("tare_weight", it.toString())
        }
        put("unit_id", from.unitId)
        put("manual_enter_qty_mode", from.qtyInputMode.id)
    }
}
