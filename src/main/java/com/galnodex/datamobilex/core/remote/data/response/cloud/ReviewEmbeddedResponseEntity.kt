/*
 * Wraps the list of review questions found under a review's _embedded JSON object.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

data class ReviewEmbeddedResponseEntity(
    @SerializedName("questions")
    val questions: List<ReviewQuestionResponseEntity>
)
