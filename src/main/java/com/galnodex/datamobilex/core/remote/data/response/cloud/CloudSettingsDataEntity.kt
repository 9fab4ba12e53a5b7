/*
 * Models the settings data object of a cloud response as one nullable object per section, each
 * bound to its JSON key. The scanning section maps to CloudScanningSettingsEntity.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "interface" is bound to a property named interfaces because interface is a Kotlin
 * keyword. A section absent from the payload stays null, so callers must check each section.
 */
data class CloudSettingsDataEntity(
    @SerializedName("common")
    val common: CloudCommonSettingsEntity?,
    @SerializedName("books")
    val books: CloudBooksSettingsEntity?,
    @SerializedName("scanning")
    val scanning: CloudScanningSettingsEntity?,
    @SerializedName("printing")
    val printing: CloudPrintingSettingsEntity?,
    @SerializedName("interface")
    val interfaces: CloudInterfaceSettingsEntity?,
    @SerializedName("integration")
    val integration: CloudIntegrationSettingsEntity?,
    @SerializedName("docs")
    val docs: CloudDocsSettingsEntity?,
    @SerializedName("logs")
    val logs: CloudLogsSettingsEntity?,
    @SerializedName("languages")
    val languages: CloudLanguagesSettingsEntity?,
    @SerializedName("notifications")
    val notifications: CloudNotificationsSettingsEntity?,
    @SerializedName("dashboard")
    val dashboard: CloudDashboardSettingsEntity?,
)
