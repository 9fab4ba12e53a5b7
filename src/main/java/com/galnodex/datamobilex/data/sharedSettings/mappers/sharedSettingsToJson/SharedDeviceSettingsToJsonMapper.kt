/*
 * Serializes the device settings group, which holds duplicate-barcode ignoring, its interval and
 * barcode type auto-conversion, into a new JSONObject with three fixed keys.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

// ###################################################################################
// Настройки устройства
// ###################################################################################
class SharedDeviceSettingsToJsonMapper : Mapper<SharedSettingsEntity.Device, JSONObject> {
    /**
     * The interval is written as stored, with no unit conversion, so any reader has to interpret
     * it in the same unit the entity uses.
     */
    override fun map(from: SharedSettingsEntity.Device): JSONObject {
        return JSONObject().apply {
            put("ignore_double_of_barcode", from.ignoreDoubleOfBarcode)
            put("ignore_double_of_barcode_interval", from.ignoreDoubleOfBarcodeInterval)
            put("is_barcode_type_auto_convert_enabled", from.isBarcodeTypeAutoConvertEnabled)
        }
    }
}
