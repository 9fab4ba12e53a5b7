/*
 * Holds the dashboard settings block of a cloud response in the shape Gson maps it. Each property
 * reads the JSON key named in its @SerializedName, so renaming a Kotlin property leaves the wire
 * format unchanged.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

/**
 * Every display switch is typed Int? rather than Boolean, and dashboardDocs is the only String
 * field; any key absent from the JSON leaves its property null.
 */
data class CloudDashboardSettingsEntity(
    @SerializedName("is_show_dashboard")
    val isShowDashboard: Int?,
    @SerializedName("is_show_dashboard_docs")
    val isShowDashboardDocs: Int?,
    @SerializedName("is_show_dashboard_favorite_actions")
    val isShowDashboardFavoriteActions: Int?,
    @SerializedName("is_show_dashboard_quick_actions")
    val isShowDashboardQuickActions: Int?,
    @SerializedName("dashboard_docs")
    val dashboardDocs: String?,
    @SerializedName("is_show_dashboard_printing")
    val isShowDashboardPrinting: Int?,
    @SerializedName("is_show_dashboard_checking_km")
    val isShowDashboardCheckingKm: Int?,
    @SerializedName("is_show_dashboard_scan")
    val isShowDashboardScan: Int?,
    @SerializedName("is_show_dashboard_quick_access")
    val isShowDashboardQuickAccess: Int?,
    @SerializedName("is_show_dashboard_search_rfid")
    val isShowDashboardSearchRfid: Int?,
    @SerializedName("is_show_dashboard_uploading_data")
    val isShowDashboardUploadingData: Int?
)
