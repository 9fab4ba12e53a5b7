package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestDocDetailLogKitConst {
    const val ELEMENT_NAME = "kit"
    const val ART_ID = "art_id"
    const val BARCODE = "barcode"
    const val BARCODE_GS1 = "barcode_gs1"
    const val MARKING = "marking"
}
