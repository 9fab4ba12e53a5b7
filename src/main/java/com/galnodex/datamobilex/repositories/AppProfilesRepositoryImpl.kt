/*
 * Keeps app profiles in SharedPreferences: one file stores the selected profile id, and the other
 * stores each profile as a mapped string keyed by its id. Reading the active profile first creates
 * and selects a profile with id "default" when no id is stored, so callers need not select one
 * beforehand.
 */
package com.galnodex.datamobilex.repositories

import android.content.Context
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.AppProfileNotSelected
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.data.sp.mappers.AppProfileToSettingsMapper
import com.galnodex.datamobilex.data.sp.mappers.SettingsToAppProfileMapper
import com.galnodex.datamobilex.domain.entities.settings.AppProfile

class AppProfilesRepositoryImpl(private val context: Context) : AppProfilesRepository {
    /**
     * Holds only the selected id; keeping it out of the list file stops all from parsing it as a
     * profile.
     */
    private val spAppProfiles =
        context.getSharedPreferences("app_profiles", Context.MODE_PRIVATE)

    /**
     * Key is the profile id and value is the string from AppProfileToSettingsMapper, so saving an
     * existing id overwrites that profile.
     */
    private val spAppProfileList =
        context.getSharedPreferences("app_profile_list", Context.MODE_PRIVATE)

    companion object {
        private const val SELECTED_PROFILE_ID_SP_NAME = "active_profile_id"
    }

    override val activeProfileId: String?
        get() = spAppProfiles.getString(SELECTED_PROFILE_ID_SP_NAME, null)

    override fun saveActiveProfileId(id: String) {
        val editor = spAppProfiles.edit()
        editor.putString(SELECTED_PROFILE_ID_SP_NAME, id)
        editor.apply()
    }

    override fun hasActiveProfile() = activeProfileId != null

    @get:Throws(AppProfileNotSelected::class)
    override val activeProfile: AppProfile
        get() {
            // Runs only when no id is stored; apply() updates the in-memory preferences at once,
            // so the default saved here is found by getById below.
            if (!hasActiveProfile()) {
                selectDefaultProfile()
            }

            // If the stored id names no saved profile, for example after delete on that id, the
            // getter throws.
            activeProfileId?.let { profileId ->
                getById(profileId)?.let { profile ->
                    return profile
                }
            }

            // Этот момент недостижимый, но условие на всякий случай
            throw AppProfileNotSelected()
        }

    private fun hasDefaultProfile() = getById("default") != null

    private fun selectDefaultProfile() {
        // An existing default profile is reused rather than recreated, so changes saved to it are
        // kept.
        if (!hasDefaultProfile()) {
            createDefaultProfile()
        }
        saveActiveProfileId("default")
    }

    private fun createDefaultProfile() {
        val name = context.resources.getString(R.string.default_app_profile_name)
        save(AppProfile("default", name, timestampInSeconds(), true, true))
    }

    override val all: List<AppProfile>
        get() {
            val result = mutableListOf<AppProfile>()
            with(spAppProfileList) {
                all.entries.forEach { entry ->
                    entry.value?.let {
                        result.add(SettingsToAppProfileMapper().map(it.toString()))
                    }
                }
            }
            return result
        }

    override fun save(profile: AppProfile) {
        val editor = spAppProfileList.edit()
        editor.putString(profile.id, AppProfileToSettingsMapper().map(profile))
        editor.apply()
    }

    override fun getById(id: String): AppProfile? {
        val data = spAppProfileList.getString(id, null)
        return data?.let { SettingsToAppProfileMapper().map(it) }
    }

    override fun delete(profile: AppProfile) = delete(profile.id)

    /**
     * The stored active id is not cleared here.
     */
    override fun delete(id: String) {
        val editor = spAppProfileList.edit()
        editor.remove(id)
        editor.apply()
    }
}
