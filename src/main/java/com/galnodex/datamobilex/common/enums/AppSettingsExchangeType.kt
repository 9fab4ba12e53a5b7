/*
 * Selects how the app's settings are exchanged. Each of the two options has a numeric id and a
 * localized title.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Тип "обмена" настройками приложения.
 */
enum class AppSettingsExchangeType(val id: Int) {
    BY_SETTINGS(0),
    CLOUD(1);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                BY_SETTINGS -> R.string.title_settings_exchange_profile_type_settings
                CLOUD -> R.string.title_settings_exchange_profile_cloud
            }
        )
    }

    companion object {
        /**
         * Returns null for any id other than 0 or 1, so callers must handle the missing case.
         */
        fun getById(value: Int): AppSettingsExchangeType? = values().firstOrNull { it.id == value }
    }
}
