/*
 * Writes the two database settings, auto-export on or off and the export path, into a new
 * JSONObject under fixed keys.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

// ###################################################################################
// Настройки БД
// ###################################################################################
class SharedDbSettingsToJsonMapper : Mapper<SharedSettingsEntity.Db, JSONObject> {
    /**
     * Stateless. Each call returns a fresh object, and a null path leaves "auto_export_db_path"
     * out, because org.json's put drops null values.
     */
    override fun map(from: SharedSettingsEntity.Db): JSONObject {
        return JSONObject().apply {
            put("is_use_auto_export_db", from.isUseAutoExportDb)
            put("auto_export_db_path", from.autoExportDbPath)
        }
    }
}
