/*
 * Maps power-saving modes to integer ids and to localized labels fetched through a
 * ResourcesProvider. Lookup in fromId matches on id, not on declaration order.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class PowerSavingMode(val id: Int) {
    SYSTEM(0),
    NO_SLEEP_ON_LOAD(1),
    NO_SLEEP(2);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when(this) {
            SYSTEM -> resourcesProvider.getString(R.string.enum_power_saving_mode_system)
            NO_SLEEP_ON_LOAD -> resourcesProvider.getString(R.string.enum_power_saving_mode_no_sleep_on_load)
            NO_SLEEP -> resourcesProvider.getString(R.string.enum_power_saving_mode_no_sleep)
        }
    }

    companion object {
        /**
         * Returns the entry with a matching id. A null or unmatched id falls back to default,
         * which is NO_SLEEP_ON_LOAD rather than the first entry, SYSTEM, so fromId(null) gives
         * NO_SLEEP_ON_LOAD.
         */
        fun fromId(id: Int?, default: PowerSavingMode = NO_SLEEP_ON_LOAD): PowerSavingMode {
            return values().find { it.id == id } ?: default
        }
    }
}
