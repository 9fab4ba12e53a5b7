/*
 * Mutable holder for an error's date, app and Android versions, message and stacktrace.
 */
package com.galnodex.datamobilex.core.logger

class LogFileErrorData(
    var date: String?,
    var appVersionName: String?,
    var appVersionCode: Int?,
    var androidVersionName: String?,
    var androidVersionCode: Int?,
    var message: String?,
    var stacktrace: String?
)
