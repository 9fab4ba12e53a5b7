/*
 * Holds the result of a barcode check as read from JSON by Gson: top-level fields describe the
 * scanned code and its owner, and nullable blocks carry product details for each goods category.
 */
package com.galnodex.datamobilex.core.remote.data.response.crpt

import com.google.gson.annotations.SerializedName

/**
 * Each property is filled from the JSON key in its SerializedName, not from its own name, so
 * statusExtended comes from "statusEx". Fur details use FurData; every other category block shares
 * GoodsData.
 */
data class CrptCheckBarcodeResponse(
    @SerializedName("codeFounded") val codeFounded: Boolean,
    @SerializedName("checkResult") val checkResult: Boolean,
    @SerializedName("checkDate") val checkDate: Long,
    @SerializedName("category") val category: String?,
    @SerializedName("productName") val productName: String,
    @SerializedName("status") val status: String?,
    @SerializedName("ownerName") val ownerName: String?,
    @SerializedName("producerName") val producerName: String?,
    @SerializedName("inn") val inn: String?,
    @SerializedName("warning") val warning: String?,
    @SerializedName("shoesData") val shoesData: GoodsData?,
    @SerializedName("lpData") val lpData: GoodsData?,
    @SerializedName("tiresData") val tiresData: GoodsData?,
    @SerializedName("drugsData") val drugsData: GoodsData?,
    @SerializedName("milkData") val milkData: GoodsData?,
    @SerializedName("statusEx") val statusExtended: String?,
    @SerializedName("waterData") val waterData: GoodsData?,
    @SerializedName("electronicsData") val electronicsData: GoodsData?,
    @SerializedName("beerData") val beerData: GoodsData?,
    @SerializedName("furData") val furData: FurData?
)
