package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import java.io.Serializable

/**
 * Тип обмена обновлениями приложения.
 */
enum class AppUpdateExchangeType(val id: Int) : Serializable {
    /**
     * Lookup matches on id, not ordinal, so each id must stay unique even if the entries are
     * reordered.
     */
    DISABLED(0), // Проверка обновлений не осуществляется.
    LOCAL(1), // Обновления берутся локально.
    FTP(2), // Обновления берутся с FTP-сервера.
    YA_DISK(3), // Обновления берутся с Яндекс-диска.
    SCANPORT(4); // Обновления берутся из репозитория Scanport.

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                // Reuses the "disabled" title from the system data exchange settings, not an
                // update-specific string.
                DISABLED -> R.string.title_settings_system_data_exchange_type_disabled
                LOCAL -> R.string.title_settings_app_update_exchange_type_local
                FTP -> R.string.title_settings_app_update_exchange_type_ftp
                YA_DISK -> R.string.title_settings_app_update_exchange_type_ya_disk
                SCANPORT -> R.string.title_settings_app_update_exchange_type_scanport
            }
        )
    }

    companion object {
        /**
         * Returns null for an unknown id. Callers choose the fallback, for example DISABLED.
         */
        fun fromId(id: Int): AppUpdateExchangeType? = values().firstOrNull { it.id == id }
    }
}
