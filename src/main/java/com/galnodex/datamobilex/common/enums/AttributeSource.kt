/*
 * Says whether an attribute comes from the server or from the app. Each value turns into a
 * localized label through ResourcesProvider, and getById maps a stored integer id back to a value.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class AttributeSource(val id: Int) {
    SERVER(0),
    LOCAL(1);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val resId = when (this) {
            SERVER -> R.string.enum_attribute_source_server
            LOCAL -> R.string.enum_attribute_source_app
        }
        return resourcesProvider.getString(resId)
    }

    companion object {
        /**
         * Any id other than 0 or 1 gives null, so the caller must choose a fallback.
         */
        fun getById(value: Int) = entries.firstOrNull { it.id == value }
    }
}
