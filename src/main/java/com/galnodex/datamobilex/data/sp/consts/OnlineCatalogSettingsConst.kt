/*
 * Holds the "online_catalog_settings" name and two keys, each equal to its name in lower case.
 */
package com.galnodex.datamobilex.data.sp.consts

object OnlineCatalogSettingsConst {
    const val SP_NAME = "online_catalog_settings"
    const val RATE_GOODS_ID = "rate_goods_id"
    const val NATIONAL_CATALOG_API_KEY = "national_catalog_api_key"
}
