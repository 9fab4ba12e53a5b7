/*
 * Holds one review answer as parsed by Gson, with toEntity copying it into the domain
 * ReviewAnswer.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName
import com.galnodex.datamobilex.domain.entities.review.ReviewAnswer

data class ReviewAnswerResponseEntity(
    @SerializedName("id")
    val id: Int,
    @SerializedName("question_id")
    val questionId: Int,
    @SerializedName("text")
    val text: String,
    @SerializedName("rate")
    val rate: List<Int>
) {
    /**
     * Copies each field by name, so ReviewAnswer's parameter order does not matter here.
     */
    fun toEntity(): ReviewAnswer {
        return ReviewAnswer(
            id = id,
            questionId = questionId,
            text = text,
            rate = rate
        )
    }
}
