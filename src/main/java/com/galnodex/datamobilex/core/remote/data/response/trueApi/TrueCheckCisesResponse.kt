/*
 * Wraps a single CisInfo read from the cisInfo key.
 */
package com.galnodex.datamobilex.core.remote.data.response.trueApi

import com.google.gson.annotations.SerializedName

class TrueCheckCisesResponse(
    @SerializedName("cisInfo") val cisInfo: CisInfo
)
