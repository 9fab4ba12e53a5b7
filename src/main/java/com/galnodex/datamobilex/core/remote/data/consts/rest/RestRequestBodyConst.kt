/*
 * Keys for request body fields; BARCODE, CELL_BARCODE, DOC_ID, TEMPLATE_ID and OPERATION_TYPE
 * carry the same text as the constants of the same names in RestRequestParamsConst.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestRequestBodyConst {
    const val DATA = "data"
    const val BARCODE = "barcode"
    const val CELL_BARCODE = "cell_barcode"
    const val TARE_BARCODE = "tare_barcode"
    const val WAREHOUSE_ID = "warehouse_id"
    const val DOC_ID = "doc_id"
    const val CLIENT_ID = "client_id"
    const val TEMPLATE_ID = "template_id"
    const val OPERATION_TYPE = "operation_type"
    const val STATE_ID = "state_id"
    const val COMMENT = "comment"
}
