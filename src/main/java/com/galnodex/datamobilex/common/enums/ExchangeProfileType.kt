/*
 * Serializable enum of exchange-profile kinds, each with a hard-coded display title, a numeric
 * value and a separate priority; stringValue instead returns a localized title from resources.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import java.io.Serializable

enum class ExchangeProfileType(val title: String, val value: Int, val priority: Int) : Serializable {
    LOCAL("Локальный", 0, 1),
    FTP("FTP", 1, 2),
    /**
     * ONLINE has value 2 but priority 0, so ordering by priority puts it first, ahead of LOCAL (1)
     * and FTP (2).
     */
    ONLINE("Web-сервис", 2, 0),
    YANDEX_DISK("Яндекс.Диск", 3, 3),
    SCANPORT_FTP("EXAMPLECORP FTP", 4, 4),
    BPO("БПО", 5, 5);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val stringId = when (this) {
            ONLINE -> R.string.title_settings_profile_type_online
            FTP -> R.string.title_settings_profile_type_ftp
            LOCAL -> R.string.title_settings_profile_type_local
            BPO -> R.string.title_settings_profile_type_bpo
            SCANPORT_FTP -> R.string.title_settings_profile_type_scanport_ftp
            YANDEX_DISK -> R.string.title_settings_profile_type_yandex_disk
        }

        return resourcesProvider.getString(stringId)
    }
}
