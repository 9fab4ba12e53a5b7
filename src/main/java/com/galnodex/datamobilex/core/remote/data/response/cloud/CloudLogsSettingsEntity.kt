/*
 * Carries cloud logging settings, with Gson mapping each snake_case JSON key onto a nullable Int
 * that stays null when the key is absent.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

data class CloudLogsSettingsEntity(
    @SerializedName(value = "is_logger_enabled")
    val isLoggerEnabled: Int?,
    @SerializedName(value = "logger_keep_data_in_days")
    val loggerKeepDataInDays: Int?,
    @SerializedName(value = "is_write_server_log")
    val isWriteServerLog: Int?,
)
