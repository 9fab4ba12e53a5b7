/*
 * License tiers with stored numeric ids and localized display names. The ids don't follow
 * declaration order (STANDART_PRO is 1 and STANDART is 3), so lookups must use id, not ordinal.
 */
package com.galnodex.datamobilex.core.licensing

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class LicenseType(val id: Int) {
    NONE(-1), STANDART(3), STANDART_PRO(1), ONLINE_LITE(4), ONLINE(2);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            NONE -> resourcesProvider.getString(R.string.state_license_type_none)
            STANDART -> resourcesProvider.getString(R.string.state_license_type_standart)
            STANDART_PRO -> resourcesProvider.getString(R.string.state_license_type_standart_pro)
            ONLINE_LITE -> resourcesProvider.getString(R.string.state_license_type_online_lite)
            ONLINE -> resourcesProvider.getString(R.string.state_license_type_online)
        }
    }

    companion object {
        /**
         * Ids that match no entry, such as 0, return null rather than NONE; NONE comes only from
         * -1.
         */
        fun fromId(id: Int): LicenseType? {
            return LicenseType.entries.find { it.id == id }
        }
    }
}
