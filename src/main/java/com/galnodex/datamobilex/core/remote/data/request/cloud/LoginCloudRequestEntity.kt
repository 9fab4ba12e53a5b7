package com.galnodex.datamobilex.core.remote.data.request.cloud

import com.google.gson.annotations.SerializedName

/**
 * Body of the cloud login: deviceId goes out as device_code and merchantId as client_code, as in
 * the other cloud requests.
 */
data class LoginCloudRequestEntity(
    @SerializedName("device_code") val deviceId: String,
    @SerializedName("client_code") val merchantId: String,
    @SerializedName("device_name") val deviceName: String,
)
