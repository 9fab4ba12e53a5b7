package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestDocDetailEgaisConst {
    const val ELEMENT_NAME = "egais"
    const val ALCOCODE = "alcocode"
    const val BOTTLING_DATE = "date_bottling"
    const val BLANK_A = "blank_a"
    const val BLANK_B = "blank_b"
    const val MARK = "mark"
}
