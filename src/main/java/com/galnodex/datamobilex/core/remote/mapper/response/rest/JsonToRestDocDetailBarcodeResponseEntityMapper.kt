/*
 * Fills a barcode entity for a document detail line from one JSON object. parseElement sends each
 * known key to a typed read into the matching field, and getNew supplies the entity with its
 * starting values. Keys that hold enum codes are read as integers and turned into enum values
 * through getById.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.enums.BarcodeQtyInputMode
import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.core.ext.readBooleanOrFalse
import com.galnodex.datamobilex.core.ext.readFloat
import com.galnodex.datamobilex.core.ext.readFloatOrZero
import com.galnodex.datamobilex.core.ext.readIntOrZero
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.core.ext.readStringOrEmpty
import com.galnodex.datamobilex.core.remote.data.response.data.rest.RestDocDetailBarcodeEntity

class JsonToRestDocDetailBarcodeResponseEntityMapper :
    JsonToEntityMapper<RestDocDetailBarcodeEntity>() {

    override fun parseElement(
        from: JsonReader,
        to: RestDocDetailBarcodeEntity,
        elementName: String
    ) {
        // Unknown keys go to skipValue, so the reader moves past their values and stays on the
        // next key. For qty_input_mode, an id that getById cannot match gives null, which falls
        // back to USE_ART_SETTINGS. That is the same value getNew passes as its last argument.
        // use_sn_mode takes the getById result as it is.
        when (elementName) {
            "value" -> to.barcode = from.readStringOrEmpty()
            "unit_name" -> to.unitName = from.readString()
            "unit_qty" -> to.unitQty = from.readFloat()
            "unit_coef" -> to.unitCoef = from.readFloatOrZero()
            "is_deleted" -> to.isDeleted = from.readBooleanOrFalse()
            "unit_id" -> to.unitId = from.readString()
            "tare_weight" -> to.tareWeight = from.readFloat()
            "use_sn_mode" -> to.useSn = BarcodeUseSnType.getById(from.readIntOrZero())
            "qty_input_mode" -> to.qtyInputMode = BarcodeQtyInputMode.getById(from.readIntOrZero())
                ?: BarcodeQtyInputMode.USE_ART_SETTINGS

            else -> from.skipValue()
        }
    }

    /**
     * Positional starting values: USE_LIKE_ART_USE_SN, false, 1.0f and USE_ART_SETTINGS are the
     * only arguments that are not null.
     */
    override fun getNew(): RestDocDetailBarcodeEntity = RestDocDetailBarcodeEntity(
        null,
        BarcodeUseSnType.USE_LIKE_ART_USE_SN,
        false,
        null,
        null,
        1.0f,
        null,
        null,
        BarcodeQtyInputMode.USE_ART_SETTINGS
    )
}
