/*
 * Holds notification preferences parsed by Gson from a cloud response, with each JSON key tied to
 * a property through @SerializedName. Every property is a nullable Int, so a key missing from the
 * JSON leaves its property null. Flags arrive as numbers rather than Booleans, so whatever reads
 * this object decides how each number maps to on or off.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

/**
 * The property names follow the JSON keys in camel case, except hidePushNotification, which has no
 * "is" prefix. Renaming a Kotlin property does not change parsing, but editing an annotation
 * string changes which JSON key fills that property.
 */
data class CloudNotificationsSettingsEntity(
    @SerializedName("is_sound_notifications")               val isSoundNotifications: Int?,
    @SerializedName("is_scanning_notification")             val isScanningNotification: Int?,
    @SerializedName("is_row_writing_notification")          val isRowWritingNotification: Int?,
    @SerializedName("is_row_executing_notification")        val isRowExecutingNotification: Int?,
    @SerializedName("is_cell_execution_notification")       val isCellExecutionNotification: Int?,
    @SerializedName("is_doc_execution_notification")        val isDocExecutionNotification: Int?,
    @SerializedName("is_new_data_notification")             val isNewDataNotification: Int?,
    @SerializedName("is_row_refreshing_notification")       val isRowRefreshingNotification: Int?,
    @SerializedName("is_error_notification")                val isErrorNotification: Int?,
    @SerializedName("is_notification")                      val isNotification: Int?,
    @SerializedName("is_successful_notification")           val isSuccessfulNotification: Int?,
    @SerializedName("is_new_doc_push_notification")         val isNewDocPushNotification: Int?,
    @SerializedName("is_new_book_push_notification")        val isNewBookPushNotification: Int?,
    @SerializedName("is_vibration_push_notification")       val isVibrationPushNotification: Int?,
    @SerializedName("hide_push_notification")               val hidePushNotification: Int?,
)
