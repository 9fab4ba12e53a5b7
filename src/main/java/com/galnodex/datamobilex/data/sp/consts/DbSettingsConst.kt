/*
 * Keys for the auto-export database path and its on/off flag.
 */
package com.galnodex.datamobilex.data.sp.consts

object DbSettingsConst {
    const val SP_NAME = "database_settings"
    const val AUTO_EXPORT_DB_PATH = "auto_export_db_path"
    const val IS_USE_AUTO_EXPORT_DB = "is_use_auto_export_db"
}
