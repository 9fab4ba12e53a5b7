/*
 * Holds the field keys read from one review answer object in the Cloud API response.
 */
package com.galnodex.datamobilex.core.remote.data.consts.cloud.response

object ReviewAnswerResponseConst {

    const val ID = "id"
    const val QUESTION_ID = "question_id"
    const val RATE = "rate"
    const val TEXT = "text"
}
