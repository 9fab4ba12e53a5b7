/*
 * Stores one sound setting per SoundType code, with the id as a key suffix, e.g. filename_3 and
 * is_enabled_3.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.domain.entities.settings.SoundSettingsEntity

class SoundSettingsSpMapper : SharedPreferencesByIdMapper<SoundSettingsEntity> {

    override fun read(sp: SharedPreferences, id: String): SoundSettingsEntity {
        return SoundSettingsEntity().apply {
            // The type is not stored; it is derived from the id on every read. A non-numeric id
            // makes toInt throw, and an unknown code falls back to SUCCESS_SCAN.
            type = SoundType.findByCode(id.toInt()) ?: SoundType.SUCCESS_SCAN

            filename = sp.getString("filename_${id}", null) ?: type.defaultFileName

            isEnabled = sp.getBoolean("is_enabled_${id}", true)
        }
    }

    override fun save(sp: SharedPreferences, id: String, entity: SoundSettingsEntity) {
        with(sp.edit()) {
            putString("filename_$id", entity.filename)
            putBoolean("is_enabled_$id", entity.isEnabled)
            apply()
        }
    }
}
