/*
 * Four keys holding doc_id, art_id, art_barcode and cell_barcode as string values.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestCellScanConst {
    const val DOC_ID = "doc_id"
    const val ART_ID = "art_id"
    const val ART_BARCODE = "art_barcode"
    const val CELL_BARCODE = "cell_barcode"
}
