package com.galnodex.datamobilex.core.remote.data.consts.cloud.request

/**
 * Константы с названием параметров для запросов к Cloud API
 */
object ReviewRequestParamsConst {

    /**
     * The key is plain "id", while ReviewResultRequestConst.REVIEW_ID uses "review_id".
     */
    const val REVIEW_ID = "id"
}
