/*
 * Gson reads access_token into accessToken, declared non-null unlike the login response's.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

data class RefreshTokenCloudResponseEntity(
    @SerializedName("access_token")
    val accessToken: String
):BaseCloudResponseEntity()
