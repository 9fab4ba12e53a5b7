/*
 * Three keys. PACK holds pack_barcode, so its name is shorter than its value.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestGetEgaisPalletDetailsConst {
    const val DOC_ID = "doc_id"
    const val TYPE = "type"
    const val PACK = "pack_barcode"
}
