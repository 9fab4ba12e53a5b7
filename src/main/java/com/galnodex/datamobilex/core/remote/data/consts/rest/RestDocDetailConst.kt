/*
 * Holds the keys for a document detail row in the REST API response, grouped into nested element
 * names, row fields, unit and packing fields, and marking-related fields.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

/**
 * Константы для парсинга ответа от REST API
 */
object RestDocDetailConst {
    /**
     * ELEMENT_NAME_INSERT and ELEMENT_NAME_SELECT sit alongside "detail"; MARKING_ELEMENT,
     * EGAIS_ELEMENT and KIT match the element names in RestDocDetailLogKitMarkingConst,
     * RestDocDetailEgaisConst and RestDocDetailLogKitConst.
     */
    const val ELEMENT_NAME = "detail"
    const val ELEMENT_NAME_INSERT = "insert"
    const val ELEMENT_NAME_SELECT = "select"
    const val MARKING_ELEMENT = "marking"
    const val EGAIS_ELEMENT = "egais"
    const val ART = "art"
    const val KIT = "kit"
    const val CELL = "cell"
    const val ATTRIBUTES = "attributes"
    const val PACK_ATTRIBUTES = "pack_attributes"

    const val COMMENT = "comment"
    /**
     * The constant speaks of a deleted reference, but the key is "cancel_row_id".
     */
    const val DELETED_REFERENCE_ID = "cancel_row_id"
    const val OPERATION_TYPE = "operation_type"
    const val DATE = "date"
    const val CREATED_AT = "created_at"
    const val ROW_ID = "row_id"
    const val ART_ID = "art_id"
    const val EGAIS_ART = "egais_art"
    /**
     * This uses the same "weight_task" key as RestArtConst.TOLERANCE.
     */
    const val ART_TOLERANCE = "weight_task"
    const val BARCODE = "barcode"
    const val PLACE_QTY = "place_qty"
    const val QTY = "qty"

    const val SN_VALUES = "sn_values"
    const val IS_KIT = "is_kit"
    const val USERNAME = "username"
    const val PRICE = "price"
    const val CHANGED_PRICE = "changed_price"
    const val LIMIT_QTY = "limit_qty"
    const val TASK_QTY = "task_qty"
    const val BARCODE_DATAMATRIX = "data_matrix_barcode"
    /**
     * BARCODE_VALUE and BARCODE both resolve to "barcode", so either one reads the same field.
     */
    const val BARCODE_VALUE = "barcode"
    /**
     * The constant is named as an out group id, but the key is "group_row_id".
     */
    const val OUT_GROUP_ROW_ID = "group_row_id"
    const val CELL_ID = "cell_id"
    const val CHILD_DOC_OUT_ID = "child_doc_out_id"
    const val REMAINING_EXPIRATION_DATE_IN_DAYS = "remaining_expiration_date_in_days"

    const val UNIT_ID = "unit_id"
    const val UNIT_NAME = "unit_name"
    const val UNIT_COEF = "unit_coef"
    const val UNIT_QTY = "unit_qty"
    const val QTY_IN_PACK = "qty_in_pack"
    const val PALLET = "pallet"
    const val BOX_PACK = "box_pack"

    const val PACK = "pack"
    const val SN_FULL = "sn_full"
    const val SN = "sn"
    const val TARE = "tare"
    const val GS1_BARCODE = "gs1_barcode"
}
