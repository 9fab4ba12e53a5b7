/*
 * Stores the four EgaisSettingsEntity fields under fixed keys. Absent strings are read as empty
 * text and the absent flag as false.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.galnodex.datamobilex.domain.entities.settings.EgaisSettingsEntity

class EgaisSettingsSpMapper : SharedPreferencesMapper<EgaisSettingsEntity> {

    override fun read(sp: SharedPreferences): EgaisSettingsEntity {
        val entity = EgaisSettingsEntity()
        entity.inn = sp.getString("inn", null).orEmpty()
        entity.password = sp.getString("password", null).orEmpty()
        entity.anticaptcha = sp.getString("anti_captcha_id", null).orEmpty()
        entity.useAnticaptcha = sp.getBoolean("is_use_anti_captcha", false)
        return entity
    }

    /**
     * All four values go into one edit batch, so they are written together.
     */
    override fun save(sp: SharedPreferences, entity: EgaisSettingsEntity) {
        sp.edit {
            putString("inn", entity.inn)
            putString("password", entity.password)
            putString("anti_captcha_id", entity.anticaptcha)
            putBoolean("is_use_anti_captcha", entity.useAnticaptcha)
        }
    }
}
