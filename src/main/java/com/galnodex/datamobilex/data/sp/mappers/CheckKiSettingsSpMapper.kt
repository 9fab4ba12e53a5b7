/*
 * Stores the CheckKi source and token in SharedPreferences, saving the source as its id and
 * turning that id back into a CheckKiSource on read.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit

import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.domain.entities.settings.CheckKiSettingsEntity

class CheckKiSettingsSpMapper: SharedPreferencesMapper<CheckKiSettingsEntity>  {
    override fun read(sp: SharedPreferences): CheckKiSettingsEntity {
        // A missing key and an id that matches no CheckKiSource both resolve to DEMO.
        val source = CheckKiSource.getById(sp.getInt("source", CheckKiSource.DEMO.id)) ?: CheckKiSource.DEMO
        // Null when no token has been saved.
        val trueApiToken = sp.getString("true_api_token", null)

        return CheckKiSettingsEntity(source, trueApiToken)
    }

    override fun save(sp: SharedPreferences, entity: CheckKiSettingsEntity) {
        sp.edit {
            putInt("source", entity.source.id)
            putString("true_api_token", entity.trueApiToken)
        }
    }
}
