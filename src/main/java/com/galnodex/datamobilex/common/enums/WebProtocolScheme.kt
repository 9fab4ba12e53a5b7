/*
 * Maps integer ids to protocol choices, falling back to NONE for unknown ids, and renders each
 * choice as text.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class WebProtocolScheme(val id: Int) {
    NONE(0),
    HTTP_1_0(1),
    HTTP_1_1(2),
    SPDY_3(3),
    HTTP_2(4),
    H2_PRIOR_KNOWLEDGE(5),
    QUIC(6);

    companion object {
        fun getById(id: Int) = entries.firstOrNull { it.id == id } ?: NONE
    }

    /**
     * Only NONE is localized, and every other constant returns a fixed lowercase protocol token,
     * such as h2 for HTTP_2.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            NONE -> resourcesProvider.getString(R.string.title_settings_remote_online_certificate_protocol_scheme_not_use)
            HTTP_1_0 -> "http/1.0"
            HTTP_1_1 -> "http/1.1"
            SPDY_3 -> "spdy/3.1"
            HTTP_2 -> "h2"
            H2_PRIOR_KNOWLEDGE -> "h2_prior_knowledge"
            QUIC -> "quic"
        }
    }
}
