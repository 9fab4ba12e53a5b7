/*
 * Mutable holder of app-wide state; a new instance reads as a first launch in online mode, with
 * version code 0 and no verify timestamp.
 */
package com.galnodex.datamobilex.domain.entities.settings

class AppSettingsEntity {

    var isOfflineMode: Boolean = false
    var lastAppVersionCode: Int = 0
    var isFirstLaunch: Boolean = true
    var isNeedShowChangeLog: Boolean = false
    var applicationVerifyTimestamp: Long? = null
    var deviceId: String = "DEFAULT_ID"

}
