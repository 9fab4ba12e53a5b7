/*
 * Gson body for promo activation on a device; merchantId is sent as client_code, deviceId as
 * device_code.
 */
package com.galnodex.datamobilex.core.remote.data.request.cloud

import com.google.gson.annotations.SerializedName

data class ActivatePromoDeviceCloudRequestEntity (
    @SerializedName("client_code") val merchantId: String,
    @SerializedName("device_code") val deviceId: String,
    @SerializedName("device_brand") val brand: String,
    @SerializedName("device_model") val model: String,
)
