/*
 * Persists a prefix string and an integer number in SharedPreferences. Read creates a new entity
 * on each call, and when no keys are stored yet it yields an empty prefix and number 1, not 0.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.galnodex.datamobilex.domain.entities.settings.PackSettingsEntity

class PackSettingsSpMapper : SharedPreferencesMapper<PackSettingsEntity> {

    override fun read(sp: SharedPreferences): PackSettingsEntity {
        val entity = PackSettingsEntity()
        entity.prefix = sp.getString("prefix", null) ?: ""
        entity.number = sp.getInt("number", 1)
        return entity
    }

    override fun save(sp: SharedPreferences, entity: PackSettingsEntity) {
        sp.edit {
            putString("prefix", entity.prefix)
            putInt("number", entity.number)
        }
    }
}
