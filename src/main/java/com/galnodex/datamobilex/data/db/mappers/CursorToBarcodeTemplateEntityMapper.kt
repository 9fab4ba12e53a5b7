/*
 * Builds a BarcodeTemplateEntity from the row the cursor currently points at. It reads every
 * column by name through the db extension helpers and turns integer ids into enums with each
 * enum's getByValue. Once the template's own columns are read, it fills createdAt and updatedAt
 * through the inherited readTimeStampFields.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.AllowedBarcodeTypes
import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.Delimiter
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getLongValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity

class CursorToBarcodeTemplateEntityMapper : CursorToBaseEntityMapper<BarcodeTemplateEntity>() {

    /**
     * The cursor is never moved here, so the caller must position it on a row beforehand and close
     * it afterwards.
     */
    override fun map(cursor: Cursor): BarcodeTemplateEntity {
        val barcodeTemplate = BarcodeTemplateEntity()

        barcodeTemplate.id = cursor.getLongValue("id")
        barcodeTemplate.name = cursor.getStringValue("name")
        barcodeTemplate.templateType = BarcodeTemplateType.getByValue(cursor.getIntValue("type_id"))
        barcodeTemplate.totalLength = cursor.getIntValue("length")
        barcodeTemplate.barcodeType = AllowedBarcodeTypes.getByValue(cursor.getIntValue("barcode_type_id"))
        barcodeTemplate.prefix = cursor.getStringValue("prefix")
        barcodeTemplate.bcStart = cursor.getIntValue("bc_start")
        barcodeTemplate.bcEnd = cursor.getIntValue("bc_end")
        barcodeTemplate.kgStart = cursor.getIntValue("kg_start")
        barcodeTemplate.kgEnd = cursor.getIntValue("kg_end")
        barcodeTemplate.gmStart = cursor.getIntValue("gm_start")
        barcodeTemplate.gmEnd = cursor.getIntValue("gm_end")
        barcodeTemplate.isUseTareWeight = cursor.getBooleanValue("is_use_tare_weight")
        barcodeTemplate.snStart = cursor.getIntValue("sn_start")
        barcodeTemplate.snEnd = cursor.getIntValue("sn_end")
        barcodeTemplate.qtyStart = cursor.getIntValue("qty_start")
        barcodeTemplate.qtyEnd = cursor.getIntValue("qty_end")
        // The price, QR block, qty block and prefix block reads pass -1 as the second argument of
        // getIntValue, while the range columns above use the one-argument form.
        barcodeTemplate.priceRubStart = cursor.getIntValue("price_rub_start", -1)
        barcodeTemplate.priceRubEnd = cursor.getIntValue("price_rub_end", -1)
        barcodeTemplate.priceKopStart = cursor.getIntValue("price_kop_start", -1)
        barcodeTemplate.priceKopEnd = cursor.getIntValue("price_kop_end", -1)
        barcodeTemplate.qrBarcodeBlock = cursor.getIntValue("qr_barcode_block", -1)
        barcodeTemplate.delimiter = Delimiter.getByValue(cursor.getIntValue("qr_delimiter"))
        // Unlike templateType, barcodeType and delimiter, which may stay null, snType falls back
        // to STRING whenever getByValue yields null, so it is never null.
        barcodeTemplate.snType = BarcodeTemplateSnType.getByValue(cursor.getIntValue("sn_type")) ?: BarcodeTemplateSnType.STRING
        barcodeTemplate.snDateMask = cursor.getStringValue("sn_date_mask")
        barcodeTemplate.grammDigit = cursor.getIntValue("gramm_digit")
        barcodeTemplate.qtyBlock = cursor.getIntValue("qty_block", -1)
        barcodeTemplate.prefixBlock = cursor.getIntValue("prefix_block", -1)

        readTimeStampFields(cursor, barcodeTemplate)

        return barcodeTemplate
    }
}
