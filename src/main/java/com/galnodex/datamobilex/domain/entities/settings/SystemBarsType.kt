/*
 * Lists the two system bar kinds with numeric ids and localized labels, and finds a kind by its
 * id.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class SystemBarsType(val id: Int) {
    NAVIGATION_BAR(id = 0),
    STATUS_BAR(id = 1);

    fun stringValue(resourcesProvider: ResourcesProvider): String
    {
        return when(this)
        {
            NAVIGATION_BAR -> resourcesProvider.getString(R.string.enum_navigation_bar_view)
            STATUS_BAR -> resourcesProvider.getString(R.string.enum_status_bar_view)
        }
    }

    companion object {
        /**
         * Returns null for a null id or for an id matching no entry, such as 2.
         */
        fun fromId(id: Int?): SystemBarsType? {
            return values().find { id != null && it.id == id }
        }
    }
}
