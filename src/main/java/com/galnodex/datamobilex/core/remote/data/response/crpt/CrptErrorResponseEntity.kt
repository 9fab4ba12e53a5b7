package com.galnodex.datamobilex.core.remote.data.response.crpt

import com.google.gson.annotations.SerializedName

/**
 * One entry of the CRPT error body, which comes as a JSON array of these.
 */
data class CrptErrorResponseEntity(
    @SerializedName("error") val error: String?
)
