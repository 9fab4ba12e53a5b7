/*
 * Enumerates the dashboard widgets, each with a string code and both a full and a short localized
 * title. Each widget also has a numeric shared-setting id. toSharedSettingId converts a widget to
 * that id and getBySharedSettingId converts it back, so the two when tables must stay exact
 * inverses of each other.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class DashboardWidgetType(val code: String) {
    PINNED_DOCS("pinned_docs"),
    NEW_DOCS("new_docs"),
    LAST_DOCS("last_docs"),
    FAVORITE_OPERATIONS("favorite_operations"),
    QUICK_ACTIONS("quick_actions");

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                PINNED_DOCS -> R.string.enum_dashboard_widget_type_pinned_docs
                NEW_DOCS -> R.string.enum_dashboard_widget_type_new_docs
                LAST_DOCS -> R.string.enum_dashboard_widget_type_last_docs
                FAVORITE_OPERATIONS -> R.string.enum_dashboard_widget_type_operations
                QUICK_ACTIONS -> R.string.enum_dashboard_widget_quick_actions
            }
        )
    }

    fun shortStringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                PINNED_DOCS -> R.string.enum_dashboard_widget_type_short_pinned_docs
                NEW_DOCS -> R.string.enum_dashboard_widget_type_short_new_docs
                LAST_DOCS -> R.string.enum_dashboard_widget_type_short_last_docs
                FAVORITE_OPERATIONS -> R.string.enum_dashboard_widget_type_short_operations
                QUICK_ACTIONS -> R.string.enum_dashboard_widget_type_short_quick_actions
            }
        )
    }

    /**
     * The shared-setting id is not the ordinal. LAST_DOCS is declared third but maps to 0, while
     * PINNED_DOCS maps to 1 and NEW_DOCS to 2.
     */
    fun toSharedSettingId(): Int {
        return when (this) {
            PINNED_DOCS -> 1
            NEW_DOCS -> 2
            LAST_DOCS -> 0
            FAVORITE_OPERATIONS -> 3
            QUICK_ACTIONS -> 4
        }
    }

    companion object {
        /**
         * Searches entries with first, so a code that matches no constant throws
         * NoSuchElementException.
         */
        fun fromCode(code: String): DashboardWidgetType {
            return entries.first { it.code == code }
        }

        /**
         * Reverses toSharedSettingId. Ids outside 0 to 4 return null rather than throwing; for
         * example, 5 returns null and 0 returns LAST_DOCS.
         */
        fun getBySharedSettingId(settingId: Int): DashboardWidgetType? {
            return when(settingId) {
                0 -> LAST_DOCS
                1 -> PINNED_DOCS
                2 -> NEW_DOCS
                3 -> FAVORITE_OPERATIONS
                4 -> QUICK_ACTIONS
                else -> null
            }
        }
    }
}
