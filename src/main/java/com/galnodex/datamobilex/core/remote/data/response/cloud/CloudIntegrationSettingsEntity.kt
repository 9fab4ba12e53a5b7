/*
 * Holds the integration settings of a cloud response, each property bound by Gson to the JSON key
 * given in its @SerializedName.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

/**
 * Two values arrive as Int? and three as String?; any absent key leaves its property null.
 */
data class CloudIntegrationSettingsEntity(
    @SerializedName("can_upload_to_frontol")
    val canUploadToFrontol: Int?,
    @SerializedName("frontol_prefix_opn")
    val frontolPrefixOpn: Int?,
    @SerializedName("default_inn")
    val defaultInn: String?,
    @SerializedName("rate_goods_id")
    val rateGoodsId: String?,
    @SerializedName("national_catalog_api_key")
    val nationalCatalogApiKey: String?
)
