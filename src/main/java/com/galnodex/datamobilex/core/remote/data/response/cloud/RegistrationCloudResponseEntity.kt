/*
 * Gson reads the JSON client_code field into a property named merchantId.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

data class RegistrationCloudResponseEntity(
    @SerializedName("client_code")
    val merchantId: String
) : BaseCloudResponseEntity()
