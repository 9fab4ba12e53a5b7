/*
 * Holds the table name and column names for document view settings as compile-time string
 * constants, so query and schema code can share them instead of repeating literals. The table name
 * comes from overriding the TABLE property declared by BaseDbConst. Each column is a const val, so
 * it can be used in annotations and string templates and is inlined wherever it is read. Changing
 * a value renames the column that any SQL built from it refers to, so rows stored under the old
 * name would no longer be matched.
 */
package com.galnodex.datamobilex.data.db.consts

object DbDocViewConst : BaseDbConst() {
    /**
     * TABLE is an ordinary val overriding the base property, so unlike the column names below it
     * is not inlined at compile time.
     */
    override val TABLE: String = "doc_view_settings"

    const val ID = "id"
    const val TEMPLATE_ID = "template_id"
    const val DOC_ID = "doc_id"
    const val DOC_FILTER_TYPE = "doc_filter_type"

    const val IS_SHOW_LOST_SELECT = "is_show_lost_select"
    const val IS_CAN_EDIT = "is_can_edit"

    /**
     * Each IS_SHOW_ constant names its own column, one per optional display item. Adding an item
     * needs both a constant here and a matching column in the table.
     */
    const val IS_SHOW_ROW_NUMBER = "is_show_row_number"
    const val IS_SHOW_SELECTED_BY_TASK = "is_show_selected_by_task"
    const val IS_SHOW_ART_NAME = "is_show_art_name"
    const val IS_SHOW_BARCODE = "is_show_barcode"
    const val IS_SHOW_CELL = "is_show_cell"
    const val IS_SHOW_TASK_COMMENT = "is_show_task_comment"
    const val IS_SHOW_TASK_SELECTED = "is_show_task_selected"

    const val IS_SHOW_LIMIT = "is_show_limit"
    const val IS_SHOW_PRICE = "is_show_price"
    /**
     * These are ten attribute flags, numbered 1 to 10, with the same suffix in the constant name
     * and in the column value.
     */
    const val IS_SHOW_ATTR_1 = "is_show_attr_1"
    const val IS_SHOW_ATTR_2 = "is_show_attr_2"
    const val IS_SHOW_ATTR_3 = "is_show_attr_3"
    const val IS_SHOW_ATTR_4 = "is_show_attr_4"
    const val IS_SHOW_ATTR_5 = "is_show_attr_5"
    const val IS_SHOW_ATTR_6 = "is_show_attr_6"
    const val IS_SHOW_ATTR_7 = "is_show_attr_7"
    const val IS_SHOW_ATTR_8 = "is_show_attr_8"
    const val IS_SHOW_ATTR_9 = "is_show_attr_9"
    const val IS_SHOW_ATTR_10 = "is_show_attr_10"

    /**
     * This is a second set of ten flags, set apart from the attribute flags above only by the row_
     * part of the name. Both sets are separate columns.
     */
    const val IS_SHOW_ROW_ATTR_1 = "is_show_row_attr_1"
    const val IS_SHOW_ROW_ATTR_2 = "is_show_row_attr_2"
    const val IS_SHOW_ROW_ATTR_3 = "is_show_row_attr_3"
    const val IS_SHOW_ROW_ATTR_4 = "is_show_row_attr_4"
    const val IS_SHOW_ROW_ATTR_5 = "is_show_row_attr_5"
    const val IS_SHOW_ROW_ATTR_6 = "is_show_row_attr_6"
    const val IS_SHOW_ROW_ATTR_7 = "is_show_row_attr_7"
    const val IS_SHOW_ROW_ATTR_8 = "is_show_row_attr_8"
    const val IS_SHOW_ROW_ATTR_9 = "is_show_row_attr_9"
    const val IS_SHOW_ROW_ATTR_10 = "is_show_row_attr_10"

    /**
     * These are three additional price flags, numbered 1 to 3.
     */
    const val IS_SHOW_ART_ADDITIONAL_PRICE_1 = "is_show_art_additional_price_1"
    const val IS_SHOW_ART_ADDITIONAL_PRICE_2 = "is_show_art_additional_price_2"
    const val IS_SHOW_ART_ADDITIONAL_PRICE_3 = "is_show_art_additional_price_3"

    const val IS_SHOW_PACK = "is_show_pack"
    const val IS_SHOW_KIZ = "is_show_kiz"
    const val IS_SHOW_SN = "is_show_sn"
    const val IS_SHOW_BOX = "is_show_box"

    /**
     * These six egais flags match by name the columns alcocode, capacity, manufacturer, importer,
     * type_alco and percent_alco in DbEgaisArtConst.
     */
    const val IS_SHOW_EGAIS_ALCOCODE = "is_show_egais_alcocode"
    const val IS_SHOW_EGAIS_CAPACITY = "is_show_egais_capacity"
    const val IS_SHOW_EGAIS_MANUFACTURER = "is_show_egais_manufacturer"
    const val IS_SHOW_EGAIS_IMPORTER = "is_show_egais_importer"
    const val IS_SHOW_EGAIS_TYPE_ALCO = "is_show_egais_type_alco"
    const val IS_SHOW_EGAIS_PERCENT_ALCO = "is_show_egais_percent_alco"

    /**
     * is_show_log_rows_count here and is_show_log_row_count_sum below are distinct columns, so
     * each one needs its own read and write.
     */
    const val IS_SHOW_LOG_ROWS_COUNT = "is_show_log_rows_count"
    const val IS_SHOW_LOG_QTY_SUM = "is_show_log_qty_sum"

    const val IS_SHOW_LOG_ROW_COUNT_SUM = "is_show_log_row_count_sum"
    const val IS_SHOW_SUM_OF_ROWS = "is_show_sum_of_rows"
    const val IS_SHOW_SUM_OF_ALL = "is_show_sum_of_all"
}
