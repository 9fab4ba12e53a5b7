/*
 * Gson body for cloud registration; phone is the only nullable field, and Gson by default leaves
 * null fields out of its output.
 */
package com.galnodex.datamobilex.core.remote.data.request.cloud

import com.google.gson.annotations.SerializedName

data class RegistrationCloudRequestEntity (
    @SerializedName("login") val login: String,
    @SerializedName("name") val name: String,
    @SerializedName("company") val company: String,
    @SerializedName("phone") val phone: String?,
    @SerializedName("password") val password: String,
)
