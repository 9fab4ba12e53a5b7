package com.galnodex.datamobilex.core.remote.data.consts.cloud.request

/**
 * Константы с названием параметров для запросов к Cloud API
 */
object ReviewResultRequestConst {

    /**
     * The key is "answers_id", with a plural "answers".
     */
    const val ANSWERS_ID = "answers_id"
    const val QUESTION_ID = "question_id"
    const val REVIEW_ID = "review_id"
    const val RATE = "rate"
    const val COMMENT = "comment"
}
