/*
 * A two-state switch keyed by an integer id, with a localized label for each state.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class UseOsuMode(val id: Int) {
    NOT_USE(0),
    USE(1);

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            NOT_USE -> resourcesProvider.getString(R.string.enum_use_osu_mode_disabled)
            USE -> resourcesProvider.getString(R.string.enum_use_osu_mode_enabled)
        }
    }

    companion object {
        /**
         * Yields null rather than NOT_USE for any id other than 0 or 1.
         */
        fun getById(id: Int) = entries.firstOrNull { it.id == id }
    }
}
