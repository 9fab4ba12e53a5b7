/*
 * Carries one code string that Gson serializes under the JSON key "cis".
 */
package com.galnodex.datamobilex.core.remote.data.request.trueApi

import com.google.gson.annotations.SerializedName

data class CheckCisesEaesInfoRequest(
    @SerializedName("cis")
    val cis: String
)
