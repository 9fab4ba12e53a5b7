/*
 * Serializable enum of exchange-profile destinations, each with a fixed code string; stringValue
 * maps each one to a localized title through ResourcesProvider.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import java.io.Serializable

enum class ExchangeProfileDestination(val code: String) : Serializable {
    /**
     * The code differs from the constant name, so anything matching by code must use exchange.
     */
    ACCOUNTING("exchange"),
    UNLOAD_SYSTEM_DATA("unload_system_data"),
    APP_UPDATE("app_update");

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val stringId = when (this) {
            ACCOUNTING -> R.string.title_settings_profile_destination_exchange
            UNLOAD_SYSTEM_DATA -> R.string.title_settings_profile_destination_unload_system_data
            APP_UPDATE -> R.string.title_settings_profile_destination_app_update
        }

        return resourcesProvider.getString(stringId)
    }
}
