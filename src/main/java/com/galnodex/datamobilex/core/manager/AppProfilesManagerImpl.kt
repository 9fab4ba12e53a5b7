/*
 * Coordinates app profiles across the profile repository, per-profile folders, the settings source
 * and the database source. The active profile is read from the repository once, at construction,
 * and kept in a cache; getActiveProfile returns that cache, and only setActiveTo and rename change
 * it. Switching a profile takes these steps in order: persist the new id, point local storage and
 * settings at the profile, reconnect the database, then reread all settings. Because of that
 * order, the final settings read comes from the new profile's database.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.AppLocalStorageSource
import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.repositories.AppProfilesRepository

internal class AppProfilesManagerImpl(
    private val appProfilesRepository: AppProfilesRepository,
    private val appLocalStorageSource: AppLocalStorageSource,
    private val appSettingsSource: AppSettingsSource,
    private val appDatabaseSource: AppDatabaseSource,
    private val localStorageRepository: LocalStorageRepository,
    private val settingsManager: SettingsManager,
) : AppProfilesManager {

    // ====================================== Properties ======================================

    private var activeProfile: AppProfile = appProfilesRepository.activeProfile

    override fun getActiveProfile(): AppProfile = activeProfile

    // ======================================== Methods =======================================

    override fun create(profile: AppProfile) {
        appProfilesRepository.save(profile)
        localStorageRepository.createAppProfileFolder(profile.id)
    }

    /**
     * Clears the profile's settings, database and folder first, and removes its repository record
     * last.
     */
    override fun delete(appProfile: AppProfile) {
        appSettingsSource.delete(appProfile)
        appDatabaseSource.deleteDb(appProfile)
        localStorageRepository.deleteProfileFolder(appProfile.id)
        appProfilesRepository.delete(appProfile)
    }

    override fun getAll(): List<AppProfile> {
        // Sorting on !isDefault puts default profiles first, because false orders before true. The
        // sort is stable, so [A, Default, B] becomes [Default, A, B].
        return appProfilesRepository.all.sortedBy { !it.isDefault }
    }

    override fun getById(id: String): AppProfile? {
        return appProfilesRepository.getById(id)
    }

    private fun save(appProfile: AppProfile) {
        appProfilesRepository.save(appProfile)
    }

    override fun rename(profileId: String, name: String) {
        // An unknown id saves nothing, but the active-profile refresh below still runs if that id
        // matches the active one.
        getById(profileId)?.let {
            it.name = name
            save(it)
        }
        // Rereads the active profile from the repository so the cache reflects the saved name.
        if (activeProfile.id == profileId) refreshActiveProfile()
    }

    private fun refreshActiveProfile() {
        activeProfile = appProfilesRepository.activeProfile
    }

    override fun setActiveTo(profile: AppProfile, needOpenDb: Boolean) {
        // set active profile
        appProfilesRepository.saveActiveProfileId(profile.id)
        // The cache takes the passed object directly instead of rereading the repository, so the
        // sources below receive that same instance.
        activeProfile = profile
        // applying the profile to data sources
        appLocalStorageSource.withProfile(activeProfile)
        appSettingsSource.withProfile(activeProfile)
        // reconnect database connector to currently selected profile
        appDatabaseSource.changeDatabaseByProfile(profile, needOpenDb)
        // read all settings from database for current application profile
        settingsManager.readAll()
    }

    override fun initialize(appProfile: AppProfile) {
        appProfile.isInitialized = true
        save(appProfile)
    }

}
