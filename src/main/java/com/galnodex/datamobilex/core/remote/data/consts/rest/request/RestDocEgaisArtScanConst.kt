/*
 * Five keys. DOC_ID and CELL_BARCODE hold the same values as in RestCellScanConst.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestDocEgaisArtScanConst {
    const val DOC_ID = "doc_id"
    const val BARCODE = "barcode"
    const val ART_ID = "art_id"
    const val CELL_BARCODE = "cell_barcode"
    const val MARK = "mark"
}
