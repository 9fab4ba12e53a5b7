/*
 * Holds the keys for the element that carries the attribute names; the ten attr keys are the same
 * strings as in RestArtAttrConst but are defined separately.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestArtAttrNameConst {
    /**
     * This is the element key that wraps the attr_1 to attr_10 name fields.
     */
    const val ELEMENT_NAME = "art_attrs_name"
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
