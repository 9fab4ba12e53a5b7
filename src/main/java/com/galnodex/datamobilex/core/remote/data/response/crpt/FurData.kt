/*
 * Holds fur product details in the same layout as GoodsData, but each field is a FurDataValue
 * instead of a plain string.
 */
package com.galnodex.datamobilex.core.remote.data.response.crpt

import com.google.gson.annotations.SerializedName

/**
 * JSON keys differ from property names: "producerInn" fills inn and "producedDate" fills dateProd.
 */
data class FurData(
    @SerializedName("productName") val productName: FurDataValue?,
    @SerializedName("ownerName") val ownerName: FurDataValue?,
    @SerializedName("status") val status: FurDataValue?,
    @SerializedName("producerInn") val inn: FurDataValue?,
    @SerializedName("producerName") val producerName: FurDataValue?,
    @SerializedName("statusEx") val statusExtended: FurDataValue?,
    @SerializedName("producedDate") val dateProd: FurDataValue?,
    @SerializedName("expireDate") val dateExp: FurDataValue?
)
