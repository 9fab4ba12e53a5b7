/*
 * Lists the authentication modes, each with a numeric id and a fixed title, and resolves a
 * localized label for each mode through a resources provider.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class AuthenticationType(val id: Int, val title: String) {
    DEFAULT(0, "По-умолчанию"),
    NTLM(1, "NTLM");

    /**
     * Reads the label from string resources instead of using title; DEFAULT maps to the basic-type
     * string.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            DEFAULT -> resourcesProvider.getString(R.string.title_settings_profile_online_exchange_type_basic)
            NTLM -> resourcesProvider.getString(R.string.title_settings_profile_online_exchange_type_ntlm)
        }
    }
}
