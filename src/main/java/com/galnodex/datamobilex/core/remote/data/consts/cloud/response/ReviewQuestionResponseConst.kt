package com.galnodex.datamobilex.core.remote.data.consts.cloud.response

/**
 * Константы с названиями полей в ответе от Cloud API
 */
object ReviewQuestionResponseConst {

    /**
     * The leading underscore is part of the key, as in ReviewRequestEntityConst.EMBEDDED.
     */
    const val EMBEDDED = "_embedded"
    const val ANSWERS = "answers"
    const val ID = "id"
    const val TITLE = "title"
    const val REVIEW_ID = "review_id"
    const val IS_MULTISELECT = "is_multiselect"
}
