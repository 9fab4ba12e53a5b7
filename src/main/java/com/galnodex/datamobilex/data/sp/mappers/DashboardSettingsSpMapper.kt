/*
 * Persists the single dashboard toggle under use_dashboard. read defaults it to true, so the
 * dashboard stays on until false is saved.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit

import com.galnodex.datamobilex.domain.entities.settings.DashboardSettingsEntity

class DashboardSettingsSpMapper: SharedPreferencesMapper<DashboardSettingsEntity> {
    override fun read(sp: SharedPreferences): DashboardSettingsEntity {
        return DashboardSettingsEntity(
            useDashboard = sp.getBoolean("use_dashboard", true)
        )
    }

    override fun save(sp: SharedPreferences, entity: DashboardSettingsEntity) {
        sp.edit {
            putBoolean("use_dashboard", entity.useDashboard)
        }
    }
}
