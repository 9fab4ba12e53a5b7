/*
 * Names the template_part_settings table and its columns as string constants, with TABLE supplied
 * through BaseDbConst. The columns run from template_id and doc_out_id, through enumerated
 * settings such as the exceed actions and the cell and sn grouping and entry types, to boolean is_
 * and use_ flags, then sn mask settings and scan settings. Every name is its own column, so adding
 * a setting needs both a constant here and the same column in the table.
 */
package com.galnodex.datamobilex.data.db.consts

object DbTemplatePartSettingsConst : BaseDbConst() {
    override val TABLE: String = "template_part_settings"

    const val ID = "id"
    const val TEMPLATE_ID = "template_id"
    const val DOC_OUT_ID = "doc_out_id"
    const val OPERATION_TYPE = "operation_type"
    /**
     * row_task_replace_mode and the three exceed_action columns below are separate columns, each
     * holding its own value.
     */
    const val ROW_TASK_REPLACE_MODE = "row_task_replace_mode"
    const val TASK_EXCEED_ACTION = "task_exceed_action"
    const val TASK_PLACE_EXCEED_ACTION = "task_place_exceed_action"
    const val LIMIT_EXCEED_ACTION = "limit_exceed_action"
    const val GROUP_CELL_TYPE = "group_cell_type"
    const val GROUP_SN_TYPE = "group_sn_type"
    const val ENTER_CELL_TYPE = "enter_cell_type"
    const val ENTER_CELL_POSITION = "enter_cell_position"
    const val SN_DATA_TYPE = "sn_data_type"
    const val PRINT_LABEL_MODE = "print_label_mode"
    /**
     * sn_max_length and sn_min_length are stored as two columns, and nothing here ties them to
     * each other.
     */
    const val SN_MAX_LENGTH = "sn_max_length"
    const val SN_MIN_LENGTH = "sn_min_length"

    const val IS_CHECK_SN_BY_TASK = "is_check_sn_by_task"
    const val IS_CHECK_CELL_BY_TASK = "is_check_cell_by_task"
    const val IS_CHECK_PACK_BY_TASK = "is_check_pack_by_task"
    const val IS_USE_PHOTO_FIXATION = "is_use_photo_fixation"
    const val IS_USE_OPERATION = "is_use_operation"
    const val IS_REQUIRE_ENTER_SN = "is_require_enter_sn"
    const val IS_REQUIRE_ENTER_PACK_FOR_CELL = "is_require_enter_pack_for_cell"
    const val IS_MANUAL_QUANTITY = "is_manual_quantity"
    const val IS_ENTER_TO_COMMIT = "is_enter_to_commit"
    /**
     * These five use_ mode flags drop the is_ prefix that the surrounding flags keep, in both the
     * constant name and the value.
     */
    const val USE_PACK_MODE = "use_pack_mode"
    const val USE_KIT_MODE = "use_kit_mode"
    const val USE_CELL_MODE = "use_cell_mode"
    const val USE_TARE_MODE = "use_tare_mode"
    const val USE_SN_MODE = "use_sn_mode"
    const val IS_HANDLE_WHOLE_CELL = "is_handle_whole_cell"
    const val IS_HANDLE_WHOLE_TARE = "is_handle_whole_tare"
    const val IS_GET_CELLS_FROM_SERVER = "is_get_cells_from_server"
    const val IS_SEND_ROW_TO_SERVER = "is_send_row_to_server"
    const val IS_VERIFY_ROW_ON_SERVER = "is_verify_row_on_server"
    const val IS_VERIFY_PACK_ON_SERVER = "is_verify_pack_on_server"
    const val IS_USE_UNIQUE_SN = "is_use_unique_sn"

    /**
     * These sn_ settings sit apart from SN_DATA_TYPE, SN_MAX_LENGTH and SN_MIN_LENGTH above,
     * although they share the same sn_ prefix.
     */
    const val SN_IS_EXP_YEAR = "sn_is_exp_year"
    const val SN_MASK = "sn_mask"
    const val SN_MANUAL_QUANTITY_MODE = "sn_manual_quantity_mode"

    /**
     * filter_type is a different column name from doc_filter_type in DbDocViewConst, and the two
     * live in different tables.
     */
    const val FILTER_TYPE = "filter_type"
    const val ART_SCAN_ACTION = "art_scan_action"
}
