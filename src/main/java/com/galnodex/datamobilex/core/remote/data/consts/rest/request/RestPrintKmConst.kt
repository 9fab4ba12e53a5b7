/*
 * Three keys, art_id, barcode and qty, all const string values.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestPrintKmConst {
    const val ART_ID = "art_id"
    const val BARCODE = "barcode"
    const val QTY = "qty"
}
