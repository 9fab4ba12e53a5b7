/*
 * Describes the three dashboard block categories. Each one carries a string code for storage and
 * maps to a localized title, subtitle and hint, a drawable and a default order. The text lookups
 * all go through the ResourcesProvider passed in, and fromCode turns a stored code back into a
 * constant.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class DashboardBlockCategory(val code: String) {
    DOCS("docs"),
    FAVORITE_OPERATIONS("favorite_operations"),
    QUICK_ACTIONS("quick_actions");

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                DOCS -> R.string.enum_dashboard_block_type_docs
                FAVORITE_OPERATIONS -> R.string.enum_dashboard_block_type_operations
                QUICK_ACTIONS -> R.string.enum_dashboard_block_quick_actions
            }
        )
    }

    fun subtitleValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                DOCS -> R.string.subtitle_dashboard_block_type_docs
                FAVORITE_OPERATIONS -> R.string.subtitle_dashboard_block_type_operations
                QUICK_ACTIONS -> R.string.subtitle_dashboard_block_quick_actions
            }
        )
    }

    fun hintValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                DOCS -> R.string.hint_dashboard_block_type_docs
                FAVORITE_OPERATIONS -> R.string.hint_dashboard_block_type_operations
                QUICK_ACTIONS -> R.string.hint_dashboard_block_quick_actions
            }
        )
    }

    fun icon(): Int = when(this) {
        DOCS -> R.drawable.icon_settings_group_item_docs
        FAVORITE_OPERATIONS -> R.drawable.icon_dashboard_setup_operations
        QUICK_ACTIONS -> R.drawable.icon_dashboard_setup_quick_actions
    }

    /**
     * Sets the default order of the blocks, starting at 0. It matches the declaration order today,
     * but it is a separate explicit mapping, so reordering the constants does not change these
     * positions.
     */
    val defaultBlockPosition: Int get() {
        return when (this) {
            DOCS -> 0
            FAVORITE_OPERATIONS -> 1
            QUICK_ACTIONS -> 2
        }
    }

    companion object {
        /**
         * Matches the code exactly and with case, so an unknown string such as "Docs" throws
         * NoSuchElementException.
         */
        fun fromCode(code: String): DashboardBlockCategory {
            return values().first { it.code == code }
        }
    }
}
