/*
 * Lists the quick actions shown on the dashboard, which is currently only LOAD_DATA with priority
 * 1. Each action has two localized titles: one for the settings screen and one for the dashboard
 * element itself.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class DashboardQuickActionsType(val priority: Int) {
    LOAD_DATA(1);

    fun settingTitleValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            LOAD_DATA -> resourcesProvider.getString(R.string.enum_setting_dashboard_quick_actions_load_data_type)
        }
    }

    fun dashboardElementTitleValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            LOAD_DATA -> resourcesProvider.getString(R.string.enum_dashboard_element_quick_actions_load_data_type)
        }
    }
}
