/*
 * Request body that Gson serializes as a JSON object with a codes list and an inn string.
 */
package com.galnodex.datamobilex.core.remote.data.request.trueApi

import com.google.gson.annotations.SerializedName

data class TrueCheckCodesRequest(
    @SerializedName("codes")
    val codes: List<String>,
    @SerializedName("inn")
    val inn: String
)
