/*
 * Represents a goods status in three kinds, each holding an optional description that, when
 * non-null, replaces the localized default text.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

sealed class EaesStatus(val description: String?) : CommonStatus {
    class Introduced(description: String?) : EaesStatus(description)
    class NotIntroduced(description: String?) : EaesStatus(description)
    class Undefined(description: String?) : EaesStatus(description)

    /**
     * Compares runtime classes, so Undefined and NotIntroduced always warn regardless of
     * description, and Introduced never does.
     */
    override val isWarningStatus: Boolean
        get() = setOf(Undefined::class.java, NotIntroduced::class.java).contains(this::class.java)

    /**
     * Same -1 for every kind, so it cannot distinguish them.
     */
    override val `val`: Int
        get() = -1

    /**
     * Any non-null description is returned unchanged; only null falls back to the kind's resource
     * string.
     */
    override fun getStatusDescription(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            is Undefined -> description
                ?: resourcesProvider.getString(R.string.enum_good_status_undefined)

            is Introduced -> description
                ?: resourcesProvider.getString(R.string.enum_eais_status_introduced)

            is NotIntroduced -> description
                ?: resourcesProvider.getString(R.string.enum_eais_status_not_introduced)
        }

    }
}
