/*
 * Turns one serial block of a barcode template into ContentValues. Every row is linked to the
 * parent template through the id that the mapper was built with.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateSerialEntity

/**
 * barcodeTemplateId is fixed for the mapper's lifetime, so build one mapper per parent template.
 * All of that template's serial blocks then share the id.
 */
class BarcodeTemplateSerialEntityToContentValuesMapper(
    private val barcodeTemplateId: Long
) :
    BaseEntityToContentValuesMapper<BarcodeTemplateSerialEntity>() {

    override fun map(from: BarcodeTemplateSerialEntity): ContentValues = ContentValues().apply {
        // id is left out when null, so a new serial row gets its id from the database.
        if (from.id != null) put("id", from.id)
        put("barcode_template_id", barcodeTemplateId)
        put("sn_start", from.snStart)
        put("sn_end", from.snEnd)
        put("qr_serial_block", from.blockNumber)
        put("ai_code", from.aiCode)
        put("sn_type", from.snType.value)
        put("sn_date_mask", from.snDateMask)
    }
}
