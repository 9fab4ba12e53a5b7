/*
 * Reads and writes the session state as separate SharedPreferences keys. read builds a
 * SessionSettingsEntity and falls back to defaults for absent keys, and save writes every field
 * back in one editor batch. Both methods must use the same key strings, or saved values come back
 * as defaults.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.SessionSettingsEntity

class SessionSettingsSpMapper constructor(
    private val resourcesProvider: ResourcesProvider
) : SharedPreferencesMapper<SessionSettingsEntity> {

    override fun read(sp: SharedPreferences): SessionSettingsEntity {
        return SessionSettingsEntity().apply {
            // If no user name is stored, the localized admin string from resourcesProvider is used
            // instead, so read never leaves userName null here.
            userName = sp.getString("user_name", null)
                ?: resourcesProvider.getString(R.string.admin)

            lastSignedUserLogin = sp.getString("last_signed_user_login", null)

            // Both permission flags default to true when absent, so settings that were never saved
            // read as an admin who can edit arts.
            userIsAdmin = sp.getBoolean("user_is_admin", true)

            userCanEditArts = sp.getBoolean("is_user_can_edit_arts", true)

            scanCounter = sp.getLong("scan_counter", 0L)

            armVersion = sp.getString("arm_version", null)

            moduleNumber = sp.getInt("module_number", 0)
        }
    }

    override fun save(sp: SharedPreferences, entity: SessionSettingsEntity) {
        with(sp.edit()) {
            putString("user_name", entity.userName)
            putString("last_signed_user_login", entity.lastSignedUserLogin)
            putBoolean("user_is_admin", entity.userIsAdmin)
            putBoolean("is_user_can_edit_arts", entity.userCanEditArts)
            putLong("scan_counter", entity.scanCounter)
            putString("arm_version", entity.armVersion)
            putInt("module_number", entity.moduleNumber)
            // apply() writes to disk asynchronously, but the in-memory values update at once, so a
            // read right after save sees them.
            apply()
        }
    }
}
