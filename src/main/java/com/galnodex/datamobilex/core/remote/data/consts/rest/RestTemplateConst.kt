/*
 * Keys of a template's settings, grouped by blank lines into related sets such as required fields,
 * barcode search, document unloading, forms, multi-doc mode and reader tracks. Most keys start
 * with is_ and name on/off flags. The others name modes, actions, ids or counts, so the prefix
 * shows which kind of value a key stands for.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestTemplateConst {
    const val ID = "id"
    const val IS_DELETED = "is_deleted"
    const val NAME = "name"
    const val DESCRIPTION = "description"
    const val DEST_TEMPLATE_ID = "dest_template_id"
    const val ROLES = "roles"
    /**
     * The key text is process_id, although the constant is called PROCESS_TYPE.
     */
    const val PROCESS_TYPE = "process_id"
    const val ONLINE_ARTS_CATALOG = "online_arts_catalog"
    const val NEW_ART_ACTION = "new_art_action"
    const val CREATE_MODE = "create_mode"
    /**
     * CREATE_MODE and IS_ALLOW_CREATE_ON_DEVICE are independent keys.
     */
    const val IS_ALLOW_CREATE_ON_DEVICE = "is_allow_create_on_device"

    const val IS_CLIENT_REQUIRED = "is_client_required"
    const val IS_WAREHOUSE_REQUIRED = "is_warehouse_required"
    const val IS_CAN_SKIP_PACK = "is_can_skip_pack"
    const val REQUIRED_PACK_QTY = "required_pack_qty"

    const val SEARCH_BARCODE_PRIORITY = "search_barcode_priority"

    const val IS_USE_ALL_BARCODES = "is_use_all_barcodes"
    const val IS_MANUAL_APPLY_ART = "is_manual_apply_art"
    /**
     * Same text as RestTemplateEgaisSettingsConst.IS_CHECK_UNIT_TASK, so the key matched does not
     * depend on which object is used.
     */
    const val IS_CHECK_UNIT_TASK = "is_check_unit_task"

    const val IS_MANUAL_APPLY_CELL = "is_manual_apply_cell"
    const val IS_USE_BARCODE_TEMPLATES = "is_use_barcode_templates"

    const val IS_FAST_SCAN_MODE = "is_fast_scan_mode"
    const val IS_NOTIFY_GETTING_DOC = "is_notify_getting_doc"
    const val IS_UNLOAD_COMPLETED_DOC = "is_unload_completed_doc"
    /**
     * A key distinct from IS_UNLOAD_COMPLETED_DOC, differing only by the child_ part.
     */
    const val IS_UNLOAD_COMPLETED_CHILD_DOC = "is_unload_completed_child_doc"

    const val IS_SCAN_ART_AGAIN = "is_scan_art_again"
    const val IS_DELETE_LEFT_TASK_QTY = "is_delete_left_task_qty"
    const val IS_CHECK_REMAINING_EXPIRATION_DATE = "is_check_remaining_expiration_date"
    const val IS_FROM_SELECT_TO_INSERT_ART_BY_ART = "is_from_select_to_insert_art_by_art"
    const val IS_USE_SELECT_LOG_AS_INSERT_TASK = "is_use_select_log_as_insert_task"
    const val IS_LOAD_ROWS_ON_OPEN_DOC = "is_load_rows_on_open_doc"
    const val IS_LOAD_DOC_LOGS = "is_load_doc_logs"
    const val IS_LOAD_ARTS_WITH_DOC = "is_load_arts_with_doc"

    const val IS_MULTI_SN_LOGIC = "is_multi_sn_logic"
    /**
     * PACK_LIST_GENERATE_MODE is a mode key, not an is_ flag.
     */
    const val PACK_LIST_GENERATE_MODE = "pack_list_generate_mode"

    const val IS_GET_SN_LIST_FROM_SERVER = "is_get_sn_list_from_server"

    const val IS_DISABLE_READER_CHANGE_CLIENT = "is_disable_reader_change_client"
    const val IS_DISABLE_MANUAL_CHANGE_CLIENT = "is_disable_manual_change_client"
    const val IS_DISABLE_MANUAL_CHANGE_WAREHOUSE = "is_disable_manual_change_warehouse"

    const val IS_UPDATE_FORMS_FROM_SERVER = "is_update_forms_from_server"
    const val IS_GROUP_SELECTION_FORMS = "is_group_selection_forms"
    const val IS_USE_ADDITIONAL_FORMS = "is_use_additional_forms"

    const val SELECTIVE_CHECK_PACK_MODE = "selective_check_pack_mode"
    const val UNIQUE_BARCODE_MODE = "unique_barcode_mode"

    /**
     * MULTI_DOC_TIMEOUT has no is_ prefix, unlike the two multi-doc flags after it.
     */
    const val MULTI_DOC_TIMEOUT = "multi_doc_timeout"
    const val IS_MULTI_DOC = "is_multi_doc"
    const val IS_PLAY_MULTI_DOC_SOUND = "is_play_multi_doc_sound"

    const val UNLOAD_INCORRECT_DOC_ACTION = "unload_incorrect_doc_action"
    const val UNLOAD_INCORRECT_PLACE_DOC_ACTION = "unload_incorrect_place_doc_action"
    /**
     * The incorrect-doc keys split into two actions and one option, each a separate key.
     */
    const val UNLOAD_INCORRECT_DOC_OPTION = "unload_incorrect_doc_option"

    const val IS_USE_SECOND_WAREHOUSE = "is_use_second_warehouse"

    /**
     * Three separate reader track keys, numbered 1 to 3 in their text.
     */
    const val IS_READER_TRACK_1_USE = "is_reader_track_1_use"
    const val IS_READER_TRACK_2_USE = "is_reader_track_2_use"
    const val IS_READER_TRACK_3_USE = "is_reader_track_3_use"
}
