/*
 * Gson reads the JSON merchant_id field into merchantId, which stays null when absent.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

data class LoginByPinCodeCloudResponseEntity(
    @SerializedName("merchant_id")
    val merchantId: String? = null
)
