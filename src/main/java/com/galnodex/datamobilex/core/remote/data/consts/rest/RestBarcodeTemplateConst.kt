/*
 * Holds the keys for parsing a "barcode_template" element: its type ids, prefix, length and five
 * named segment keys.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestBarcodeTemplateConst {
    const val ELEMENT_NAME = "barcode_template"

    /**
     * The segment start and end keys are declared once, apart from the five *_segment keys that
     * follow.
     */
    const val SEGMENT_START = "start"
    const val SEGMENT_END = "end"
    const val TYPE_ID = "type_id"
    const val BARCODE_TYPE_ID = "barcode_type_id"
    const val PREFIX = "prefix"
    const val LENGTH = "length"
    const val QTY_SEGMENT = "qty_segment"
    const val KG_SEGMENT = "kg_segment"
    const val GM_SEGMENT = "gm_segment"
    const val SN_SEGMENT = "sn_segment"
    const val BC_SEGMENT = "bc_segment"
}
