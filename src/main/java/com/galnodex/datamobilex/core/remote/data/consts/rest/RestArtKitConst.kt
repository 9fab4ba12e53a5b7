package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestArtKitConst {
    const val ART_ID = "art_id"
    const val PARENT_ART_ID = "parent_art_id"
    const val QTY = "qty"
}
