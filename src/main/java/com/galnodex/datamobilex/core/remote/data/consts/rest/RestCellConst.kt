package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestCellConst {
    const val ELEMENT_NAME = "cell"
    const val BARCODE = "barcode"
    const val NAME = "name"
    const val DESCRIPTION = "description"
}
