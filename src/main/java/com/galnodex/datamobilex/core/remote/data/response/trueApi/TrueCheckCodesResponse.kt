/*
 * Wraps the codes array, parsing each entry into CodeData.
 */
package com.galnodex.datamobilex.core.remote.data.response.trueApi

import com.google.gson.annotations.SerializedName

class TrueCheckCodesResponse(
    @SerializedName("codes") val codes: List<CodeData>
)
