/*
 * Enumerates exchange function identifiers as plain constants with no fields or methods. Region
 * comments group them into base data, documents, journals, fast access and marking, and
 * GET_ADDITIONAL_PRICE_NAMES sits after the last region.
 */
package com.galnodex.datamobilex.common.enums

enum class ExchangeFunction {
    // region Base data
    PING,
    SERVER_INFO,
    SERVER_VERSION,
    LOGIN,
    LOGOUT,
    IS_NEW_DATA,
    GET_ARTS,
    GET_EGAIS_ARTS,
    GET_EGAIS_MARKS,
    GET_ART_MARKS,
    GET_ART_REST,
    GET_ARTS_BY_PARTS,
    GET_ATTRIBUTE_NAMES,
    GET_CLIENTS,
    GET_CELLS,
    GET_TEMPLATES,
    GET_UNITS,
    GET_USERS,
    GET_ROLES,
    GET_SN_TYPES,
    GET_BARCODE_TEMPLATES,
    GET_WAREHOUSES,
    GET_DOC_FORMS,
    GET_FORMS,
    GET_FORMS_CONTENT,
    // endregion

    // region Docs
    CREATE_DOC,
    WRITE_DOC,
    DELETE_DOC,
    CLEAR_DOC,
    REOPEN_DOC,
    GET_DOC_ROWS_SELECT,
    GET_DOC_ROWS_INSERT,
    GET_DOC_ARTS,
    GET_DOC_ARTS_EGAIS,
    GET_DOC_HEADS,
    GET_DOC_ARTS_BY_PARTS,
    GET_DOC_ART_REST,
    REPLACE_DOC_TASK,
    REPLACE_CELL,
    VERIFY_DOC_DETAILS,
    VERIFY_PACK,
    /**
     * Several operations come as _SELECT and _INSERT pairs, such as ON_WRITE_REC_SELECT and
     * ON_WRITE_REC_INSERT. Some scans also have MARK and MARKING variants, and each of these is a
     * separate constant.
     */
    ON_WRITE_REC_SELECT,
    ON_WRITE_REC_INSERT,
    ON_ART_SCAN_SELECT,
    ON_ART_MARK_SCAN_SELECT,
    ON_ART_SCAN_SELECT_MARKING,
    ON_ART_SCAN_INSERT,
    ON_ART_MARK_SCAN_INSERT,
    ON_ART_SCAN_INSERT_MARKING,
    ON_ART_EGAIS_SCAN,
    ON_PALLET_SCAN,
    ON_EGAIS_PALLET_SCAN,
    ON_EGAIS_PALLET_SCAN_2,
    ON_DOC_SCAN,
    ON_CELL_SCAN_SELECT,
    ON_CELL_SCAN_INSERT,
    GET_NEW_GROUP_DOC_ROWS,
    SET_DOC_COMMENT,
    SET_DOC_CLIENT,
    SET_DOC_WAREHOUSE,
    SET_DOC_STATUS,
    APPROVE_GROUP_DOC_ROWS,
    UPDATE_BARCODE,
    DELETE_BARCODE,
    UPDATE_ART,
    GET_SELECTED_QTY_GROUP_DOC_ROWS,
    GET_DOC_LOGS,
    GENERATE_BARCODE,
    // endregion

    // region Journals
    GET_ART_CELLS_SELECT,
    GET_ART_CELLS_INSERT,
    GET_ART_ON_BARCODE,
    GET_CELL_CONTENT,
    GET_TARE_CONTENT,
    GET_SN_LIST,
    GET_ART_EGAIS_DATE_BOTTLING,
    GET_ART_QTY_BY_SCALES,
    GET_ART_PHOTOS,
    GET_PHOTOS,
    GET_PHOTOS_BY_PARTS,
    GET_PREVIEW_PHOTOS_BY_PARTS,
    GET_ART_PHOTOS_BY_PARTS,
    GET_ART_PREVIEW_PHOTOS_BY_PARTS,
    DELETE_ART_PHOTO,
    SET_ART_PHOTO,
    SAVE_DOC_PHOTO,
    SAVE_DOC_DETAILS_PHOTO,
    SEND_ART_TO_PRINT,
    SEND_DOC_TO_PRINT,
    SEND_PACK_TO_PRINT,
    CREATE_EGAIS_ART,
    GENERATE_DOC_PACK,
    // endregion

    // region Fast access
    FAST_ACCESS_DOC,
    FAST_ACCESS_JSON_DOC,
    FAST_ACCESS_CUSTOM,
    FAST_ACCESS_JSON_CUSTOM,
    FAST_ACCESS_JSON_TYPICAL,
    // endregion

    // region Marking
    GET_CRPT_TOKEN,
    CHECK_KI,
    // endregion

    GET_ADDITIONAL_PRICE_NAMES
}
