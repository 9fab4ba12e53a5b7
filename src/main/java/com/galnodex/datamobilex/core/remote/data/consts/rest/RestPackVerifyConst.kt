/*
 * Keys that pair a pack_barcode with a doc_id for pack verification.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestPackVerifyConst {
    const val PACK_BARCODE = "pack_barcode"
    const val DOC_ID = "doc_id"
}
