/*
 * Holds the keys for parsing a "kiz" element of the REST API response; its field keys repeat those
 * of RestDocDetailLogKitMarkingConst.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestDocDetailMarkingKizConst {
    const val ELEMENT_NAME = "kiz"
    const val MARK = "mark"
    const val SN = "sn"
    const val GTIN = "gtin"
    const val EAN = "ean"
    const val DECODED_MRC = "decoded_mrc"
    const val RAW_MRC = "raw_mrc"
    const val RAW_BARCODE = "raw_barcode"
    /**
     * The key string is "tnvd", not "tnved".
     */
    const val TNVED = "tnvd"
}
