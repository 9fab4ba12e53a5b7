/*
 * Describes one review for Gson, pairing a completion type and optional comment with optional
 * per-question results under "_embedded".
 */
package com.galnodex.datamobilex.core.remote.data.request.cloud

import com.google.gson.annotations.SerializedName

data class ReviewRequestEntity(

    @SerializedName("id")
    val id: Int,

    @SerializedName("complete_type")
    val completeTypeId: Int,

    @SerializedName("comment")
    val comment: String?,

    @SerializedName("_embedded")
    val embedded: ReviewEmbeddedRequestEntity?
)
