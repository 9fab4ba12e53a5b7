/*
 * Holds a single key whose stored name is use_dashboard, without the is_ prefix.
 */
package com.galnodex.datamobilex.data.sp.consts

object DashboardSettingConst {
    const val SP_NAME = "dashboard_settings"
    const val IS_USE_DASHBOARD = "use_dashboard"
}
