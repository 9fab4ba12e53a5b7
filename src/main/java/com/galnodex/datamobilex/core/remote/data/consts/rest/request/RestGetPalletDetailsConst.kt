/*
 * Five keys: the four of RestGetDocArtRestConst, with identical values, plus PACK_BARCODE.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestGetPalletDetailsConst {
    const val DOC_ID = "doc_id"
    const val BARCODE = "barcode"
    const val GS1 = "gs1"
    const val CELL = "cell_barcode"
    const val PACK_BARCODE = "pack_barcode"
}
