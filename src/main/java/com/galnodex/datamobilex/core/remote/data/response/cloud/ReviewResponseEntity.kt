/*
 * Holds a Gson-parsed review with questions under _embedded; toEntity converts it, its questions
 * and their answers into domain objects.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName
import com.galnodex.datamobilex.domain.entities.review.Review

data class ReviewResponseEntity(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String?,
    @SerializedName("_embedded")
    val embedded: ReviewEmbeddedResponseEntity
) {
    fun toEntity(): Review {
        val questions = embedded.questions.map { it.toEntity() }
        // Positional arguments must follow Review's constructor order; the fourth is always null.
        return Review(
            id,
            name,
            questions,
            null
        )
    }
}
