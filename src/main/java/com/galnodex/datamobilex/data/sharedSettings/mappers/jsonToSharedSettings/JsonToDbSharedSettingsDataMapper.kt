/*
 * Maps a JSON object to the database-related shared settings: an auto-export flag and an export
 * path read from two top-level keys. If building the entity throws, the trace is printed and null
 * is returned.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity

import org.json.JSONObject

class JsonToDbSharedSettingsDataMapper : Mapper<JSONObject, SharedSettingsEntity.Db?> {
    override fun map(from: JSONObject): SharedSettingsEntity.Db? {
        try {
            return SharedSettingsEntity.Db().apply {
                isUseAutoExportDb = from.getBooleanOrNull("is_use_auto_export_db")
                autoExportDbPath = from.getStringOrNull("auto_export_db_path")
            }
        } catch (ex: Exception) {
            // A null result means the whole Db section is dropped, not just the field that failed.
            ex.printStackTrace()
            return null
        }
    }
}
