/*
 * Describes one checked code as Gson reads it from one entry of the codes array in
 * TrueCheckCodesResponse. It holds identifiers, status flags, dates and an error code.
 */
package com.galnodex.datamobilex.core.remote.data.response.trueApi

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable boxed types. An absent key leaves null, which differs from false for the
 * Boolean flags and from zero for errorCode. groupIds keeps the JSON array order as an ArrayList.
 */
class CodeData(
    @SerializedName("cis") val cis: String?,
    @SerializedName("valid") val valid: Boolean?,
    @SerializedName("printView") val printView: String?,
    @SerializedName("gtin") val gtin: String?,
    @SerializedName("verified") val verified: Boolean?,
    @SerializedName("message") val message: String?,
    @SerializedName("isBlocked") val isBlocked: Boolean?,
    @SerializedName("errorCode") val errorCode: Int?,
    @SerializedName("isTracking") val isTracking: Boolean?,
    @SerializedName("packageType") val packageType: String?,
    @SerializedName("producerInn") val producerInn: String?,
    @SerializedName("grayZone") val grayZone: Boolean?,
    @SerializedName("groupIds") val groupIds: ArrayList<Int>?,
    @SerializedName("realizable") val realizable: Boolean?,
    @SerializedName("utilised") val utilised: Boolean?,
    @SerializedName("productionDate") val productionDate: String?,
    @SerializedName("expireDate") val expireDate: String?,
    @SerializedName("isOwner") val isOwner: Boolean?,
    @SerializedName("sold") val sold: Boolean?
)
