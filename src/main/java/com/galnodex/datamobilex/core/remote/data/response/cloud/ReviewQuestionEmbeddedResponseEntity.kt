/*
 * Wraps the answers list that ReviewQuestionResponseEntity reads from its _embedded JSON object.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

data class ReviewQuestionEmbeddedResponseEntity(
    @SerializedName("answers")
    val answers: List<ReviewAnswerResponseEntity>
)
