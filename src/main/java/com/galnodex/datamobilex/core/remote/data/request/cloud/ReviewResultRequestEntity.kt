/*
 * Gson body for one question's answer inside a review, carrying the parent review id alongside
 * several selected answer ids and a rating.
 */
package com.galnodex.datamobilex.core.remote.data.request.cloud

import com.google.gson.annotations.SerializedName

data class ReviewResultRequestEntity(

    @SerializedName("review_id")
    val reviewId: Int,

    @SerializedName("question_id")
    val questionId: Int,

    @SerializedName("answers_id")
    val answersId: List<Int>,

    @SerializedName("rate")
    val rate: Int,

    @SerializedName("comment")
    val comment: String?
)
