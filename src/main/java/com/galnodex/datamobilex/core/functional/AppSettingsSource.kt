package com.galnodex.datamobilex.core.functional

import com.galnodex.datamobilex.domain.entities.settings.AppProfile

/**
 * Настройки приложения (зависят от активного профиля)
 */
interface AppSettingsSource : SharedPreferencesSource {

    /**
     * Later preference lookups use this profile's file names.
     */
    fun withProfile(profile: AppProfile)
    fun delete(profile: AppProfile)

}
