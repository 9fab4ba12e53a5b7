/*
 * Declares the contract for managing app profiles: listing, lookup, creation, deletion, renaming,
 * marking one initialized and switching the active one. It also holds constants for the app name
 * and the default profile id.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.domain.entities.settings.AppProfile

interface AppProfilesManager {

    companion object {
        const val APP_NAME = "app"
        const val DEFAULT_APP_PROFILE_ID = "default"
    }

    fun getActiveProfile(): AppProfile

    fun create(profile: AppProfile)

    fun delete(appProfile: AppProfile)

    fun getAll(): List<AppProfile>

    fun getById(id: String): AppProfile?

    fun rename(profileId: String, name: String)

    fun setActiveTo(profile: AppProfile, needOpenDb: Boolean)

    fun initialize(appProfile: AppProfile)

}
