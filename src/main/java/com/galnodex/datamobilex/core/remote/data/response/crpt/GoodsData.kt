/*
 * Holds product details shared by every category block except fur; every field is a nullable
 * string.
 */
package com.galnodex.datamobilex.core.remote.data.response.crpt

import com.google.gson.annotations.SerializedName

/**
 * Dates arrive here as strings, unlike the Long checkDate of the top-level response.
 */
data class GoodsData(
    @SerializedName("productName") val productName: String?,
    @SerializedName("ownerName") val ownerName: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("producerInn") val inn: String?,
    @SerializedName("producerName") val producerName: String?,
    @SerializedName("statusEx") val statusExtended: String?,
    @SerializedName("producedDate") val dateProd: String?,
    @SerializedName("expireDate") val dateExp: String?,
)
