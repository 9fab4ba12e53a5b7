package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestDocFormAttributeConst {
    /**
     * The element name "attributes" is also used by RestDocConst.ATTRIBUTES and
     * RestDocDetailConst.ATTRIBUTES.
     */
    const val ELEMENT_NAME = "attributes"
    const val NUMBER = "number"
    const val VALUE_NAME = "value_name"
    const val VALUE = "value"
    const val FORM_ID = "form_id"
}
