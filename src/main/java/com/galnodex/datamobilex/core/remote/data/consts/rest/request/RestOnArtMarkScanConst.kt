/*
 * Holds exactly the same five names and values as RestGetDocArtCellsConst.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestOnArtMarkScanConst {
    const val DOC_ID = "doc_id"
    const val BARCODE = "barcode"
    const val GS1 = "gs1"
    const val CELL = "cell_barcode"
    const val KIZ = "kiz"
}
