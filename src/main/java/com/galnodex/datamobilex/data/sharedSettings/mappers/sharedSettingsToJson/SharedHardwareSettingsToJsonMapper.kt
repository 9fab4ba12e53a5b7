/*
 * Writes the scanner and RFID hardware settings as five flat keys of one JSONObject, with no
 * nesting and no conditional fields. If any value is a null reference, org.json's put removes that
 * key instead of storing JSON null.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedHardwareSettingsToJsonMapper :
    Mapper<SharedSettingsEntity.Hardware, JSONObject> {
    override fun map(from: SharedSettingsEntity.Hardware): JSONObject {
        return JSONObject().apply {
            put("scanner_vendor", from.scannerVendor)
            put("rfid_vendor", from.rfidVendor)
            put("is_use_scanner_as_cursor", from.isUseScannerAsCursor)
            put("is_use_rfid", from.isUseRFID)
            put("scanner_cursor_sensitivity", from.scannerCursorSensitivity)
        }
    }
}
