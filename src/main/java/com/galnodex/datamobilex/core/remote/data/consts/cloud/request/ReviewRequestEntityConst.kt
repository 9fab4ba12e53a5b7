package com.galnodex.datamobilex.core.remote.data.consts.cloud.request

/**
 * Константы с названием сущностей для запросов к Cloud API
 */
object ReviewRequestEntityConst {

    /**
     * Same string as ReviewRequestParamsConst.REVIEW_ID; both name the key "id".
     */
    const val ID = "id"
    const val COMMENT = "comment"
    /**
     * The leading underscore is part of the key and must stay.
     */
    const val EMBEDDED = "_embedded"
    const val RESULTS = "results"
    const val COMPLETE_TYPE = "complete_type"
}
