/*
 * Holds the keys for the ten numbered article attribute fields in the REST API response;
 * RestArtAttrNameConst uses the same strings and adds an element name.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestArtAttrConst {
    const val ATTR_1 = "attr_1"
    const val ATTR_2 = "attr_2"
    const val ATTR_3 = "attr_3"
    const val ATTR_4 = "attr_4"
    const val ATTR_5 = "attr_5"
    const val ATTR_6 = "attr_6"
    const val ATTR_7 = "attr_7"
    const val ATTR_8 = "attr_8"
    const val ATTR_9 = "attr_9"
    const val ATTR_10 = "attr_10"
}
