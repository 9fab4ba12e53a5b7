/*
 * Holds the string keys of a document task row and its detail elements as compile-time constants,
 * which Kotlin inlines at each use site and allows in annotation arguments. Anything that compares
 * a key sees only its string, so renaming a constant changes nothing matched, but editing a value
 * does.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestDocTaskConst {
    const val ROW_ID = "row_id"
    const val ELEMENT_NAME = "detail"
    const val ELEMENT_NAME_SELECT = "select"
    const val ELEMENT_NAME_INSERT = "insert"
    const val EGAIS_ELEMENT = "egais"
    const val MARKING_ELEMENT = "marking"

    const val ART = "art"
    const val PACK = "pack"
    const val BOX_PACK = "box_pack"
    const val BARCODE = "barcode"
    const val CELL = "cell"
    const val TARE = "tare"
    const val PALLET = "pallet"
    const val QTY = "qty"
    const val QTY_LEFT = "qty_left"
    const val LIMIT_QTY = "limit_qty"
    const val TASK_QTY = "task_qty"
    const val BARCODE_DATAMATRIX = "data_matrix_barcode"
    const val GS1_BARCODE = "gs1_barcode"

    const val COMMENT = "comment"
    const val DATE = "date"
    const val CREATED_AT = "created_at"
    /**
     * Same text as RestEgaisArtConst.ELEMENT_NAME.
     */
    const val EGAIS_ART = "egais_art"
    const val CHANGED_PRICE = "changed_price"
    /**
     * The key text is weight_task, not a form of the constant name; any lookup goes by that text.
     */
    const val ART_TOLERANCE = "weight_task"

    const val CHILD_DOC_OUT_ID = "child_doc_out_id"
    const val OUT_GROUP_ROW_ID = "group_row_id"

    const val SN = "sn"
    const val SN_VALUES = "sn_values"
    const val PACK_ATTRIBUTES = "pack_attributes"
}
