/*
 * Converts the hardware section of shared settings into a SharedSettingsEntity.Hardware. The
 * scanner vendor is resolved to a ScannerProvider.ScannerVendor constant by exact name, while the
 * RFID vendor is kept as the raw string. The flags and the cursor sensitivity are copied through
 * the getter helpers.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.core.ext.getIntOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class JsonToHardwareSharedSettingsDataMapper : Mapper<JSONObject, SharedSettingsEntity.Hardware?> {
    override fun map(from: JSONObject): SharedSettingsEntity.Hardware? {
        return try {
            SharedSettingsEntity.Hardware().apply {
                // An unknown vendor name makes valueOf throw, and the inner catch turns that into
                // null so the other hardware values are still read.
                scannerVendor =
                    from.getStringOrNull("scanner_vendor")?.let { value ->
                        try {
                            ScannerProvider.ScannerVendor.valueOf(value)
                        } catch (ex: Exception) {
                            null
                        }
                    }

                rfidVendor = from.getStringOrNull("rfid_vendor")
                isUseScannerAsCursor = from.getBooleanOrNull("is_use_scanner_as_cursor")
                isUseRFID = from.getBooleanOrNull("is_use_rfid")
                scannerCursorSensitivity = from.getIntOrNull("scanner_cursor_sensitivity")
            }
        } catch (e: Exception) {
            // Any other exception makes the whole Hardware section null.
            e.printStackTrace()
            null
        }
    }
}
