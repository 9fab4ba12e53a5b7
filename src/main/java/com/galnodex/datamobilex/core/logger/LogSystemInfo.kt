/*
 * Mutable holder of update time, app and Android versions and license text; every field defaults
 * to null.
 */
package com.galnodex.datamobilex.core.logger

class LogSystemInfo(
    var appUpdateTime: String? = null,
    var appVersionName: String? = null,
    var appVersionCode: Int? = null,
    var androidVersionName: String? = null,
    var androidVersionCode: Int? = null,
    var licenseInfo: String? = null
)
