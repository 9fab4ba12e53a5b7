/*
 * Maps a stored integer id to a source mode for checks and gives each mode a localized label
 * through ResourcesProvider.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class CheckKiSource(val id: Int) {
    DEMO(0),

    WITH_TOKEN(1);

    companion object {
        /**
         * Returns null when no constant has the given id, with no default fallback.
         */
        fun getById(id: Int) = values().find { it.id == id }
    }

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val id = when (this) {
            DEMO -> R.string.enum_demo_check_ki_source
            WITH_TOKEN -> R.string.enum_true_api_with_token_check_ki_source
        }

        return resourcesProvider.getString(id)
    }
}
