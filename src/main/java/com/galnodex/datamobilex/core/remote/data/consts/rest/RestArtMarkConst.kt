package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestArtMarkConst {
    const val ELEMENT_NAME = "art_mark"
    const val ART_ID = "art_id"
    const val COEF = "coef"
    const val MARK = "mark"
    const val BOX = "box"
    const val PALLET = "pallet"
}
