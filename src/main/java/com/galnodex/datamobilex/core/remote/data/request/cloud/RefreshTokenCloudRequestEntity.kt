/*
 * Carries a token with device and client codes as a Gson request body.
 */
package com.galnodex.datamobilex.core.remote.data.request.cloud

import com.google.gson.annotations.SerializedName

/**
 * deviceId is sent as device_code and merchantId as client_code; only token may be null.
 */
data class RefreshTokenCloudRequestEntity(
    @SerializedName("token")
    val token: String?,
    @SerializedName("device_code")
    val deviceId: String,
    @SerializedName("client_code")
    val merchantId: String
)
