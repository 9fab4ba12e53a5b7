/*
 * Store name and keys for the state of system data unloading.
 */
package com.galnodex.datamobilex.data.sp.consts

object SystemSettingsConst {

    /**
     * system_settings has no SpSetting entry, so getProfileSettingsNames never returns it.
     */
    const val SP_NAME = "system_settings"

    const val NEED_UNLOAD_SYSTEM_DATA = "need_unload_system_data"
    const val SYSTEM_DATA_UNLOAD_TYPE = "system_data_unload_type"
    const val IS_SYSTEM_DATA_UNLOADED = "is_system_data_unloaded"
    const val SYSTEM_DATA_UNLOADED_AT = "system_data_unloaded_at"
}
