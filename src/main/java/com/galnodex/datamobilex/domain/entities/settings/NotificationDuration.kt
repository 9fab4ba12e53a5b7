/*
 * Maps notification durations to integer ids and to localized labels read through a
 * ResourcesProvider. fromId matches on id rather than on position, so reordering the entries keeps
 * lookups the same.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class NotificationDuration(val id: Int) {
    SHORT(0),
    LONG(1),
    INDEFINITE(2);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when(this) {
            SHORT -> resourcesProvider.getString(R.string.enum_notification_duration_short)
            LONG -> resourcesProvider.getString(R.string.enum_notification_duration_long)
            INDEFINITE -> resourcesProvider.getString(R.string.enum_notification_duration_indefinite)
        }
    }

    companion object {
        /**
         * Returns the entry whose id equals the argument. A null or unknown id, such as 5, falls
         * back to default, which is SHORT unless one is passed.
         */
        fun fromId(id: Int?, default: NotificationDuration = SHORT): NotificationDuration {
            return values().find { it.id == id } ?: default
        }
    }
}
