/*
 * Opens private SharedPreferences files whose names carry the profile id as a prefix, so each
 * profile keeps its own settings. Reads use the profile set by withProfile. Delete takes an
 * explicit profile and removes that profile's setting files. On API 24 and above it uses the
 * system call, and below that it goes through the local storage repository.
 */
package com.galnodex.datamobilex.core.functional

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.domain.entities.settings.AppProfile

class AppSettingsSourceImpl(
    private val context: Context,
    private var appProfile: AppProfile,
    private val localStorageRepository: LocalStorageRepository,
) : AppSettingsSource {

    override fun withProfile(profile: AppProfile) {
        appProfile = profile
    }

    override fun getPreferenceByName(name: String): SharedPreferences {
        return getPreferenceByName(appProfile, name)
    }

    private fun getPreferenceByName(profile: AppProfile, name: String): SharedPreferences {
        return context.getSharedPreferences(getSettingsName(profile, name), Context.MODE_PRIVATE)
    }

    private fun getSettingsName(profile: AppProfile, name: String): String {
        // For a non-default profile with id 5, the name main becomes 5_main. The default profile
        // keeps the bare name, so its files have no prefix.
        return getSettingsPrefix(profile)?.let { prefix -> "${prefix}_${name}" } ?: name
    }

    private fun getSettingsPrefix(profile: AppProfile): String? {
        return if (!profile.isDefault) profile.id else null
    }

    override fun delete(profile: AppProfile) {
        // Only names in SpSetting.getProfileSettingsNames() are deleted.
        SpSetting.getProfileSettingsNames().map { name -> getSettingsName(profile, name) }
            .forEach {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    context.deleteSharedPreferences(it)
                } else {
                    localStorageRepository.deleteProfileSettings(it)
                }
            }
    }

}
