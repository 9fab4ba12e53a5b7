/*
 * Gson reads the JSON access_token field into accessToken, which may be null.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

data class LoginCloudResponseEntity(
    @SerializedName("access_token")
    val accessToken: String?,
): BaseCloudResponseEntity()
