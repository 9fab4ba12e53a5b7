package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestClientConst {
    /**
     * These are plain val, not const val, so they are not compile-time constants and cannot be
     * used as annotation arguments.
     */
    val ELEMENT_NAME = "client"
    val ID = "id"
    val BARCODE = "barcode"
    val NAME = "name"
}
