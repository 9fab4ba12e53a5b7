/*
 * Holds one code's details as Gson maps them from the JSON keys named in each @SerializedName.
 * Every field is nullable because any key may be missing.
 */
package com.galnodex.datamobilex.core.remote.data.response.trueApi

import com.google.gson.annotations.SerializedName

/**
 * No parsing happens here: dates, producer and owner data and maxRetailPrice all stay raw strings
 * exactly as received.
 */
class CisInfo(
    @SerializedName("requestedCis") val requestedCis: String?,
    @SerializedName("productName") val productName: String?,
    @SerializedName("productGroup") val productGroup: String?,
    @SerializedName("emissionDate") val emissionDate: String?,
    @SerializedName("ownerInn") val ownerInn: String?,
    @SerializedName("ownerName") val ownerName: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("statusEx") val statusEx: String?,
    @SerializedName("producerName") val producerName: String?,
    @SerializedName("expirationDate") val expirationDate: String?,
    @SerializedName("producedDate") val producedDate: String?,
    @SerializedName("maxRetailPrice") val maxRetailPrice: String?,
    @SerializedName("wellNumber") val wellNumber: String?,
)
