package com.galnodex.datamobilex.core.remote.data.response.crpt

import com.google.gson.annotations.SerializedName

/**
 * A furData field of the CRPT check answer: an object carrying its text under "value".
 */
data class FurDataValue(
    @SerializedName("value") val value: String?
)
