/*
 * Same four names and values as RestGetDocArtRestConst, all const string keys.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestOnArtScanConst {
    const val DOC_ID = "doc_id"
    const val BARCODE = "barcode"
    const val GS1 = "gs1"
    const val CELL = "cell_barcode"
}
