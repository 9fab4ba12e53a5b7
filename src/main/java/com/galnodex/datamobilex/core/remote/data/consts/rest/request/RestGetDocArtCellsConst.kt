/*
 * Five keys. CELL holds cell_barcode, so its Kotlin name differs from the key text.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestGetDocArtCellsConst {
    const val DOC_ID = "doc_id"
    const val BARCODE = "barcode"
    const val GS1 = "gs1"
    const val CELL = "cell_barcode"
    const val KIZ = "kiz"
}
