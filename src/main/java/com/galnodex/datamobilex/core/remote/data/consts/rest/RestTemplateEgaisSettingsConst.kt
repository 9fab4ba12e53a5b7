/*
 * Keys of a template's egais section; ELEMENT_NAME shares its text with
 * RestDocTaskConst.EGAIS_ELEMENT.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestTemplateEgaisSettingsConst {
    const val ELEMENT_NAME = "egais"

    const val EGAIS_VERSION = "version"
    /**
     * The key text is is_egais_doc; IS_EGAIS_COMPARE and IS_CHECK_EGAIS_MARK_ON_SERVER also leave
     * egais out of their text, so lookups follow the text, not the constant names.
     */
    const val IS_USE_EGAIS = "is_egais_doc"
    const val IS_EGAIS_COMPARE = "is_compare"

    const val IS_USE_BOTTLING_DATE = "is_use_bottling_date"
    const val IS_GET_BOTTLING_DATE_FROM_SERVER = "is_get_bottling_date_from_server"

    const val IS_USE_BLANK_A = "is_use_blank_a"
    const val IS_USE_BLANK_B = "is_use_blank_b"

    const val ENTER_DATA_MATRIX_MODE = "enter_data_matrix_mode"
    const val ENTER_PDF417_BARCODE_MODE = "enter_pdf417_barcode_mode"

    const val IS_CHECK_UNIT_TASK = "is_check_unit_task"

    const val IS_CHECK_EGAIS_MARK_ON_SERVER = "is_check_mark_on_server"
}
