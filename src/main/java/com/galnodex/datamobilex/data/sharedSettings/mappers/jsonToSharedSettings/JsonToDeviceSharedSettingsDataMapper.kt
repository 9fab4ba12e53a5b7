/*
 * Maps a JSON object to device-level barcode settings: whether repeated scans are ignored, the
 * interval used for that, and whether automatic barcode type conversion is on. Any exception while
 * building yields null.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.core.ext.getIntOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity

import org.json.JSONObject

class JsonToDeviceSharedSettingsDataMapper :
    Mapper<JSONObject, SharedSettingsEntity.Device?> {
    override fun map(from: JSONObject): SharedSettingsEntity.Device? {
        try {
            return SharedSettingsEntity.Device().apply {
                ignoreDoubleOfBarcode = from.getBooleanOrNull("ignore_double_of_barcode")
                // The interval is copied as read, with no range or unit check in this mapper.
                ignoreDoubleOfBarcodeInterval = from.getIntOrNull("ignore_double_of_barcode_interval")
                isBarcodeTypeAutoConvertEnabled = from.getBooleanOrNull("is_barcode_type_auto_convert_enabled")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }
    }
}
