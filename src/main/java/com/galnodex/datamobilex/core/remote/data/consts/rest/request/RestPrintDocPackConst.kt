/*
 * Two keys, doc_id and pack_barcode, matching the values in RestGetEgaisPalletDetailsConst.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestPrintDocPackConst {
    const val DOC_ID = "doc_id"
    const val PACK = "pack_barcode"
}
