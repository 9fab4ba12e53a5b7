/*
 * Turns a BarcodeTemplateEntity into ContentValues. Each start/end pair holds the bounds of one
 * field that the template reads out of a barcode (barcode, kg, grams, serial, quantity, rubles and
 * kopecks). Enum-like properties such as the template type, barcode type, delimiter and serial
 * type are written as their value.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity

class BarcodeTemplateEntityToContentValuesMapper :
    BaseEntityToContentValuesMapper<BarcodeTemplateEntity>() {

    override fun map(from: BarcodeTemplateEntity): ContentValues = ContentValues().apply {
        // id is left out when null, so a new template gets its id from the database, while a known
        // id is written so the row can be replaced or updated.
        if (from.id != null) put("id", from.id)
        put("name", from.name)
        put("type_id", from.templateType.value)
        put("length", from.totalLength)
        put("barcode_type_id", from.barcodeType.value)
        put("prefix", from.prefix)
        put("bc_start", from.bcStart)
        put("bc_end", from.bcEnd)
        put("kg_start", from.kgStart)
        put("kg_end", from.kgEnd)
        put("gm_start", from.gmStart)
        put("gm_end", from.gmEnd)
        put("is_use_tare_weight", from.isUseTareWeight)
        put("sn_start", from.snStart)
        put("sn_end", from.snEnd)
        put("qty_start", from.qtyStart)
        put("qty_end", from.qtyEnd)
        put("price_rub_start", from.priceRubStart)
        put("price_rub_end", from.priceRubEnd)
        put("price_kop_start", from.priceKopStart)
        put("price_kop_end", from.priceKopEnd)
        put("qr_barcode_block", from.qrBarcodeBlock)
        // The delimiter is stored through its value and not as the object itself.
        put("qr_delimiter", from.delimiter.value)
        put("sn_type", from.snType.value)
        put("sn_date_mask", from.snDateMask)
        put("gramm_digit", from.grammDigit)
        put("qty_block", from.qtyBlock)
        put("prefix_block", from.prefixBlock)
    }
}
