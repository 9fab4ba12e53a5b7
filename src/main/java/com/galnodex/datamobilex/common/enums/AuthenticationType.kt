/*
 * Lists the two authentication modes for the exchange server. Each mode has a stored integer id
 * and a fixed title, and stringValue gives a localized label from string resources.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

// Типы соединения с сервером обмена
enum class AuthenticationType(val id: Int, val title: String) {
    DEFAULT(0, "По-умолчанию"),
    NTLM(1, "NTLM");

    /**
     * The label is read from resources and not from title, so the two can differ. DEFAULT uses the
     * basic exchange-type string.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val resId = when (this) {
            DEFAULT -> R.string.title_settings_online_exchange_type_basic
            NTLM -> R.string.title_settings_online_exchange_type_ntlm
        }
        return resourcesProvider.getString(resId)
    }
}
