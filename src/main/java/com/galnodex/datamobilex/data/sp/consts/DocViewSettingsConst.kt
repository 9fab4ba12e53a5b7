/*
 * Declares only the collection name "doc_view_settings", with no key constants.
 */
package com.galnodex.datamobilex.data.sp.consts

object DocViewSettingsConst {
    const val SP_NAME = "doc_view_settings"
}
