/*
 * Holds paired flag keys that name which data sets to load and which to clear. There are fifteen
 * load keys and fourteen clear keys. Each load key except IS_NEED_LOAD_FROM_FTP has a clear key
 * with the same suffix. A new data set keeps this pattern only if both keys are added.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestNewDataConst {
    const val IS_NEED_LOAD_UNITS = "is_need_load_units"
    const val IS_NEED_LOAD_WAREHOUSES = "is_need_load_warehouses"
    const val IS_NEED_LOAD_CLIENTS = "is_need_load_clients"
    const val IS_NEED_LOAD_USERS = "is_need_load_users"
    const val IS_NEED_LOAD_TEMPLATES = "is_need_load_templates"
    const val IS_NEED_LOAD_DOCS = "is_need_load_docs"
    const val IS_NEED_LOAD_CELLS = "is_need_load_cells"
    const val IS_NEED_LOAD_ARTS = "is_need_load_arts"
    const val IS_NEED_LOAD_ART_MARKS = "is_need_load_art_marks"
    const val IS_NEED_LOAD_BARCODE_TEMPLATES = "is_need_load_barcode_templates"
    const val IS_NEED_LOAD_SN_TYPES = "is_need_load_sn_types"
    /**
     * This key has no IS_NEED_CLEAR counterpart below.
     */
    const val IS_NEED_LOAD_FROM_FTP = "is_need_load_from_ftp"
    const val IS_NEED_LOAD_EGAIS_ARTS = "is_need_load_egais_arts"
    const val IS_NEED_LOAD_EGAIS_MARKS = "is_need_load_egais_marks"
    /**
     * The text ends in steps rather than doc_forms, and IS_NEED_CLEAR_DOC_FORMS does the same, so
     * both keys are matched as steps.
     */
    const val IS_NEED_LOAD_DOC_FORMS = "is_need_load_steps"

    const val IS_NEED_CLEAR_UNITS = "is_need_clear_units"
    const val IS_NEED_CLEAR_WAREHOUSES = "is_need_clear_warehouses"
    const val IS_NEED_CLEAR_CLIENTS = "is_need_clear_clients"
    const val IS_NEED_CLEAR_USERS = "is_need_clear_users"
    const val IS_NEED_CLEAR_TEMPLATES = "is_need_clear_templates"
    const val IS_NEED_CLEAR_DOCS = "is_need_clear_docs"
    const val IS_NEED_CLEAR_CELLS = "is_need_clear_cells"
    const val IS_NEED_CLEAR_ARTS = "is_need_clear_arts"
    const val IS_NEED_CLEAR_ART_MARKS = "is_need_clear_art_marks"
    const val IS_NEED_CLEAR_BARCODE_TEMPLATES = "is_need_clear_barcode_templates"
    const val IS_NEED_CLEAR_SN_TYPES = "is_need_clear_sn_types"
    const val IS_NEED_CLEAR_EGAIS_ARTS = "is_need_clear_egais_arts"
    const val IS_NEED_CLEAR_EGAIS_MARKS = "is_need_clear_egais_marks"
    const val IS_NEED_CLEAR_DOC_FORMS = "is_need_clear_steps"
}
