/*
 * Writes the barcode template settings as a two-key JSON object, unload_full_bc and sn_is_prefix,
 * each copied from the entity without conversion.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

class SharedBarcodeTemplatesSettingsToJsonMapper :
    Mapper<SharedSettingsEntity.BarcodeTemplates, JSONObject> {
    override fun map(from: SharedSettingsEntity.BarcodeTemplates): JSONObject {
        val jsonObject = JSONObject().apply {
            // Both keys are present unless a value is null, since org.json put removes a key when
            // its value is null.
            put("unload_full_bc", from.unloadFullBC)
            put("sn_is_prefix", from.snIsPrefix)
        }
        return jsonObject
    }
}
