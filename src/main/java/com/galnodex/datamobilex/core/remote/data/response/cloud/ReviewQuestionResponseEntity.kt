/*
 * Holds one review question parsed by Gson, with its answers nested under _embedded; toEntity
 * turns it into a domain ReviewBlock, converting each answer through
 * ReviewAnswerResponseEntity.toEntity.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName
import com.galnodex.datamobilex.domain.entities.review.ReviewBlock

data class ReviewQuestionResponseEntity(
    @SerializedName("id")
    val id: Int,
    @SerializedName("review_id")
    val reviewId: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("is_multiselect")
    val isMultiselect: Boolean,
    @SerializedName("_embedded")
    val embedded: ReviewQuestionEmbeddedResponseEntity
) {
    fun toEntity(): ReviewBlock {
        // Maps answers in their JSON order; an empty list yields a block with no answers.
        val answers = embedded.answers.map { it.toEntity() }
        return ReviewBlock(
            id = id,
            reviewId = reviewId,
            title = title,
            isMultiselect = isMultiselect,
            answers = answers
        )
    }
}
