/*
 * Builds a BarcodeEntity from the current row of a Cursor over the barcode table. Each column is
 * read by name through the Cursor extension getters. Integer columns become enums either by index
 * or by lookup with a default. The base class's readTimeStampFields is applied last.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.BarcodeQtyInputMode
import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getFloatOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.BarcodeEntity

/**
 * Маппер из Cursor в сущность BarcodeEntity.
 */
class CursorToBarcodeEntityMapper : CursorToBaseEntityMapper<BarcodeEntity>() {
    override fun map(cursor: Cursor): BarcodeEntity {
        return BarcodeEntity().apply {
            barcode = cursor.getStringValue("barcode")
            coef = cursor.getFloatValue("coef")
            name = cursor.getStringValue("name")
            artId = cursor.getStringValue("art_id")
            isUpdated = cursor.getBooleanValue("is_updated")
            isManuallyChanged = cursor.getBooleanValue("is_manually_changed")
            // use_sn is an index into BarcodeUseSnType.values(), so 0 selects the first constant
            // and an out-of-range number throws ArrayIndexOutOfBoundsException.
            useSn = BarcodeUseSnType.values()[cursor.getIntValue("use_sn")]
            isQuantEnable = cursor.getBooleanValue("is_quant_enable")
            tareWeight = cursor.getFloatOrNullValue("tare_weight")
            unitId = cursor.getStringOrNullValue("unit_id")
            // An id that getById does not recognise gives null, which is replaced with
            // USE_ART_SETTINGS.
            qtyInputMode = BarcodeQtyInputMode.getById(
                cursor.getIntValue("manual_enter_qty_mode")
            ) ?: BarcodeQtyInputMode.USE_ART_SETTINGS
            // Runs after every other field is assigned, with the populated BarcodeEntity as its
            // target.
            readTimeStampFields(cursor, this)
        }
    }
}
