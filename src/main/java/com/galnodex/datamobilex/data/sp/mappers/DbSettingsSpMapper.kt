/*
 * Saves and loads the automatic database export settings: an on/off flag that defaults to false
 * and an export path.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit

import com.galnodex.datamobilex.domain.entities.settings.DbSettingsEntity

class DbSettingsSpMapper: SharedPreferencesMapper<DbSettingsEntity> {

    override fun read(sp: SharedPreferences): DbSettingsEntity {
        val entity = DbSettingsEntity()
        entity.autoExportDbUse = sp.getBoolean("is_use_auto_export_db", false)
        // The path stays null when nothing is stored, whether or not auto export is switched on.
        entity.autoExportDbPath = sp.getString("auto_export_db_path", null)
        return entity
    }

    override fun save(sp: SharedPreferences, entity: DbSettingsEntity) {
        sp.edit {
            putBoolean("is_use_auto_export_db", entity.autoExportDbUse)
            putString("auto_export_db_path", entity.autoExportDbPath)
        }
    }
}
