package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestDataPartConst {
    const val DATA = "data"
    /**
     * The key is "is_finished", the same string as RestDocConst.IS_FINISHED.
     */
    const val IS_FINISHED_PARTS = "is_finished"
}
