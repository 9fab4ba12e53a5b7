/*
 * Maps a stored integer id to an on/off mode and renders each mode as localized text through the
 * ResourcesProvider.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class DocUseKitMode(val id: Int) {
    DISABLED(0),
    ENABLED(1);

    companion object {
        /**
         * Returns null for any id other than 0 or 1.
         */
        fun getById(id: Int): DocUseKitMode? {
            return values().find { it.id == id }
        }
    }

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val res = when (this) {
            DISABLED -> R.string.enum_use_kit_mode_disabled
            ENABLED -> R.string.enum_use_kit_mode_enabled
        }
        return resourcesProvider.getString(res)
    }
}
