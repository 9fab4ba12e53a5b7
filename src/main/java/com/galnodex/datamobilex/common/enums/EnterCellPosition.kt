/*
 * Setting for where cell entry happens, stored as id 0 or 1 and displayed through localized
 * titles.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class EnterCellPosition(val id: Int) {
    DEFAULT(0),
    BEFORE_COMMIT_ART(1);

    companion object {
        /**
         * An unknown id yields null rather than throwing, unlike the first-based getById lookups.
         */
        fun getById(id: Int): EnterCellPosition? {
            return values().find { it.id == id }
        }
    }

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val res = when (this) {
            DEFAULT -> R.string.title_settings_enter_cell_position_default
            BEFORE_COMMIT_ART -> R.string.title_settings_enter_cell_position_before_commit_step
        }
        return resourcesProvider.getString(res)
    }
}
