/*
 * Holds the keys for a "marking" element inside a kit entry; apart from the element name, the
 * field keys match RestDocDetailMarkingKizConst.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestDocDetailLogKitMarkingConst {
    const val ELEMENT_NAME = "marking"
    const val MARK = "mark"
    const val SN = "sn"
    const val GTIN = "gtin"
    const val EAN = "ean"
    const val DECODED_MRC = "decoded_mrc"
    const val RAW_MRC = "raw_mrc"
    const val RAW_BARCODE = "raw_barcode"
    const val TNVED = "tnvd"
}
