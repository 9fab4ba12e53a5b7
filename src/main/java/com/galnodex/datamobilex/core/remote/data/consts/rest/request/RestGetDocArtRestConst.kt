/*
 * Same four names and values as the first four of RestGetDocArtCellsConst, without KIZ.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestGetDocArtRestConst {
    const val DOC_ID = "doc_id"
    const val BARCODE = "barcode"
    const val GS1 = "gs1"
    const val CELL = "cell_barcode"
}
