/*
 * Names of request parameters, matched by exact text; FULL_BARCODE and SCALES_BARCODE are keys
 * separate from BARCODE.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestRequestParamsConst {
    const val BARCODE = "barcode"
    const val FULL_BARCODE = "full_barcode"
    const val SCALES_BARCODE = "scales_barcode"
    const val CELL_BARCODE = "cell_barcode"
    const val USERNAME = "username"
    const val TEMPLATE_ID = "template_id"
    const val DOC_ID = "doc_id"
    const val IMAGE_ID = "image_id"
    const val OPERATION_TYPE = "operation_type"
    const val DEVICE_ID = "device_id"
    const val LAST_REQUEST_AT = "last_request_at"
    const val ART_ID = "art_id"
    const val ART_SN = "art_sn"
    /**
     * The text is just type; the LOGS_ prefix exists only in the constant name.
     */
    const val LOGS_TYPE = "type"
    const val PACK = "pack"
    const val PART = "part"
    const val MARK = "mark"
}
