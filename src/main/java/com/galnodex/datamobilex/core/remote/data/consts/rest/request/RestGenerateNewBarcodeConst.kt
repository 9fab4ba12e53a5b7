/*
 * Eight keys. PARAMS sits beside three keys whose values are the digit strings 1, 2 and 3, not Int
 * numbers.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestGenerateNewBarcodeConst {
    const val BARCODE = "barcode"
    const val ART_ID = "art_id"
    const val UNIT_ID = "unit_id"
    const val UNIT_COEF = "unit_coef"
    const val PARAMS = "params"
    const val PARAM_1 = "1"
    const val PARAM_2 = "2"
    const val PARAM_3 = "3"
}
