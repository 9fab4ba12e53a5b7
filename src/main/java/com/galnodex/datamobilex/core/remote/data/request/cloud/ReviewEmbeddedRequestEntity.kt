/*
 * Wraps the per-question review results that Gson writes under the "results" key.
 */
package com.galnodex.datamobilex.core.remote.data.request.cloud

import com.google.gson.annotations.SerializedName

data class ReviewEmbeddedRequestEntity(
    @SerializedName("results")
    val results: List<ReviewResultRequestEntity>
)
