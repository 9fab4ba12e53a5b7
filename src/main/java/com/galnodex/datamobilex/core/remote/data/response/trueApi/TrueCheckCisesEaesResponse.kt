/*
 * Holds one code's authenticity check result, with status given as raw text, as an extended
 * status, and as a separate id and name pair.
 */
package com.galnodex.datamobilex.core.remote.data.response.trueApi

import com.google.gson.annotations.SerializedName

/**
 * authenticity is a non-null primitive Boolean, so Gson leaves it false when the key is missing.
 */
class TrueCheckCisesEaesResponse(
    @SerializedName("authenticity") val authenticity: Boolean,
    @SerializedName("cis") val cis: String?,
    @SerializedName("productName") val productName: String?,
    @SerializedName("productGroup") val productGroup: String?,
    @SerializedName("expireDate") val expireDate: String?,
    @SerializedName("cisStatus") val cisStatus: String?,
    @SerializedName("statusEx") val statusEx: String?,
    @SerializedName("cisStatusId") val cisStatusId: String?,
    @SerializedName("cisStatusName") val cisStatusName: String?,
)
