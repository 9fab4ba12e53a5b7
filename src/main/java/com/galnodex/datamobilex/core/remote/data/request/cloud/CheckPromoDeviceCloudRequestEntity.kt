/*
 * Gson body for checking a device's promo; it sends the same device fields as activation but no
 * client_code.
 */
package com.galnodex.datamobilex.core.remote.data.request.cloud

import com.google.gson.annotations.SerializedName

data class CheckPromoDeviceCloudRequestEntity (
    @SerializedName("device_code") val deviceId: String,
    @SerializedName("device_brand") val brand: String,
    @SerializedName("device_model") val model: String,
)
