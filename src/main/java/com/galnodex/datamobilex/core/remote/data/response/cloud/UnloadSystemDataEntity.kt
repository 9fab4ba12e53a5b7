/*
 * Gson reads unloaded_at into a Long and unload_type into an Int.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

data class UnloadSystemDataEntity(
    @SerializedName("unloaded_at")
    val unloadedAt: Long,
    @SerializedName("unload_type")
    val unloadType: Int
)
