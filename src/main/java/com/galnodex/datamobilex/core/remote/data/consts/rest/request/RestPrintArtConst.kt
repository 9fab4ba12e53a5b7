/*
 * Twelve keys. qty appears under three keys, qty, qty_int and qty_fraction, and barcode under two,
 * barcode and barcode_full, each a separate const string value.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestPrintArtConst {
    const val ART_ID = "art_id"
    const val BARCODE = "barcode"
    const val BARCODE_FULL = "barcode_full"
    const val GS1 = "gs1"
    const val ART_SN = "art_sn"
    const val PRICE = "price"
    const val IS_KM = "is_km"
    const val QTY = "qty"
    const val QTY_INT = "qty_int"
    const val QTY_FRACTION = "qty_fraction"
    const val UNIT_NAME = "unit_name"
    const val IS_NEED_PRINT_COPY = "is_need_print_copy"
}
