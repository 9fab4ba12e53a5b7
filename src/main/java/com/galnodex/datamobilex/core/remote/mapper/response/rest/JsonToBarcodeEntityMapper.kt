/*
 * Maps one barcode object into a Barcode; JsonToArtMapper uses it for the entries of an art's
 * barcodes array. Known keys are copied with the readX helpers, two integer codes are turned into
 * enums, and unknown keys are skipped.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.enums.BarcodeQtyInputMode
import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.ext.readBooleanOrFalse
import com.galnodex.datamobilex.core.ext.readFloat
import com.galnodex.datamobilex.core.ext.readFloatOrZero
import com.galnodex.datamobilex.core.ext.readIntOrZero
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.core.ext.readStringOrEmpty

class JsonToBarcodeEntityMapper : JsonToEntityMapper<Barcode>() {

    override fun getNew(): Barcode = Barcode()

    override fun parseElement(
        from: JsonReader,
        to: Barcode,
        elementName: String
    ) {
        when (elementName) {
            "value" -> {
                to.barcode = from.readStringOrEmpty()
            }

            "unit_coef" -> {
                to.coef = from.readFloatOrZero()
            }

            "is_deleted" -> {
                to.isDeleted = from.readBooleanOrFalse()
            }

            "unit_id" -> {
                to.unitId = from.readString()
            }

            "unit_name" -> {
                to.name = from.readString()
            }

            "tare_weight" -> {
                to.tareWeight = from.readFloat()
            }

            "use_sn_mode" -> {
                to.useSn = BarcodeUseSnType.getById(from.readIntOrZero())
            }

            "qty_input_mode" -> {
                // getById can return null for an unrecognized code, and any such code falls back
                // to USE_ART_SETTINGS. For example, 7 yields USE_ART_SETTINGS if no mode has that
                // id. useSn above has no such fallback and stores whatever
                // BarcodeUseSnType.getById returns.
                to.qtyInputMode = BarcodeQtyInputMode.getById(from.readIntOrZero())
                    ?: BarcodeQtyInputMode.USE_ART_SETTINGS
            }

            else -> {
                from.skipValue()
            }
        }
    }
}
