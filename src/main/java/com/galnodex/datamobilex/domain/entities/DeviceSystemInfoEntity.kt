/*
 * Carries device, Android build and app version details as nullable strings; only deviceId is
 * non-null and must always be supplied.
 */
package com.galnodex.datamobilex.domain.entities

data class DeviceSystemInfoEntity(
    val deviceBrand: String?,
    val deviceModel: String?,
    val androidVersion: String?,
    val androidVersionCode: String?,
    val androidCore: String?,
    val androidBuild: String?,
    val firmwareVersion: String?,
    val appVersion: String?,
    val deviceId: String
)
