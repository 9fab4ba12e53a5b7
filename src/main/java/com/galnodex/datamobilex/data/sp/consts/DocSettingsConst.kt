/*
 * Declares string constants in one object. SP_NAME holds the name "doc_settings", and every other
 * member is a key string equal to its own constant name in lower case. Because each is a const
 * val, the literal is inlined into callers at compile time, so an edited value reaches a caller
 * only after that caller is recompiled. After that, the caller looks up the new string instead of
 * the old one.
 */
package com.galnodex.datamobilex.data.sp.consts

object DocSettingsConst {
    /**
     * This is the only value here that names a collection rather than a key. Each sibling object
     * also has an SP_NAME with a different value, so callers have to qualify it with the object
     * name.
     */
    const val SP_NAME = "doc_settings"

    const val DEFAULT_INN = "default_inn"
    const val IS_AUTO_FILL_SINGLE_SN = "is_auto_fill_single_sn"
    /**
     * IS_USE_BARCODE_TO_UNLOAD and BARCODE_TO_UNLOAD come as a flag key plus a value key with a
     * shared stem. So do the create-doc, change-pack, SN date template and pagination entries
     * below. The two strings in each pair are independent, so renaming one leaves the other
     * unchanged.
     */
    const val IS_USE_BARCODE_TO_UNLOAD = "is_use_barcode_to_unload"
    const val IS_USE_BARCODE_TO_CREATE_DOC = "is_use_barcode_to_create_doc"
    const val BARCODE_TO_CREATE_DOC = "barcode_to_create_doc"
    const val BARCODE_TO_UNLOAD = "barcode_to_unload"
    const val IS_SHOW_KEYBOARD_ON_BARCODE = "is_show_keyboard_on_barcode"
    const val IS_SHOW_KEYBOARD_ON_ADDITIONAL_FORM = "is_show_keyboard_on_additional_form"
    const val IS_USE_CHANGE_PACK_BARCODE = "is_use_change_pack_barcode"
    const val CHANGE_PACK_BARCODE = "change_pack_barcode"
    /**
     * SN_LENGTH and the other SN keys are separate strings with no shared prefix constant. A
     * caller has to name each one explicitly.
     */
    const val SN_LENGTH = "sn_length"
    const val SN_DATE_FORMAT_TEMPLATE = "sn_date_format_template"
    const val IS_USE_SN_DATE_FORMAT_TEMPLATE = "is_use_sn_date_format_template"
    const val IS_CAN_ENTER_SN_FROM_KEYBOARD = "is_can_enter_sn_from_keyboard"
    const val IS_CAN_SKIP_SN = "is_can_skip_sn"
    const val IS_USE_LAST_SN = "is_use_last_sn"
    const val IS_CAN_SKIP_PACK = "is_can_skip_pack"
    const val IS_NEED_MOVE_ROW_DONE_TO_END = "is_need_move_row_done_to_end"
    const val IS_NEED_MOVE_CELL_DONE_TO_END = "is_need_move_cell_done_to_end"
    const val IS_PARSE_SGTIN_FROM_RFID = "is_parse_sgtin_from_rfid"
    const val MAX_ART_EXPIRY_DATE = "max_art_expiry_date"
    const val IS_NOT_EMPTY_SN_IN_DOC = "is_not_empty_sn_in_doc"
    const val LIMIT_SCAN_BEFORE_MANUAL_QTY = "limit_scan_before_manual_qty"
    const val IS_NEED_UPDATE_ART_REST_AFTER_SCAN = "is_need_update_art_rest_after_scan"
    const val IS_NEED_REFRESH_DOC_CONTENT_AFTER_SCAN = "is_need_refresh_doc_content_after_scan"
    const val IS_NEED_FOCUS_ON_LAST_SCAN_ART = "is_need_focus_on_last_scan_art"
    const val OPENING_FORM_ON_LOGIN = "opening_form_on_login"
    const val OPEN_TEMPLATE_ON_LOGIN_ID = "open_template_on_login_id"
    const val AUTOMATIC_OPEN_INPUT_FIELDS = "automatic_open_input_fields"
    const val IS_NEED_SHOW_KEYBOARD_ON_QUANTITY = "is_need_show_keyboard_on_quantity"
    const val IS_SEARCH_RFID_PACK = "is_search_rfid_pack"
    const val IS_USE_WEIGHT_WITHOUT_BARCODE_COEF = "is_use_weight_without_barcode_coef"
    const val COUNT_DECIMAL_SYMBOLS_IN_QTY = "count_decimal_symbols_in_qty"
    const val IS_USE_REMAINDER_IN_MANUAL_QTY = "is_use_remainder_in_manual_qty"
    const val FRONTOL_PREFIX_OPN = "frontol_prefix_opn"
    const val IS_CAN_UNLOAD_TO_FRONTOL = "is_can_unload_to_frontol"
    const val IS_UNLOAD_ALL_ARTS_WITH_DOC = "is_unload_all_arts_with_doc"
    const val IS_DISABLE_EDIT_DOC_VIEW_FOR_USERS = "is_disable_edit_doc_view_for_users"
    const val SKIP_QUANTITY_FOR_WEIGHT_ART = "skip_quantity_for_weight_art"
    const val IS_EXIT_FROM_CELL_ON_FINISH = "is_exit_from_cell_on_finish"
    const val IS_USE_SCAN_SEQUENCE = "is_use_scan_sequence"
    const val USE_SN_FROM_SGTIN = "use_sn_from_sgtin"
    const val CHANGE_ART_QTY_IN_LIST = "change_art_qty_in_list"
    const val IS_NOTIFY_WHEN_DOC_FULLY_COMPLETED = "is_notify_when_doc_fully_completed"
    const val DOC_FILTER_VIEW_MODE_IN_MIX = "doc_filter_view_mode_in_mix"
    const val PRINT_DOC_ACTION = "print_doc_action"
    const val COMMIT_ART_SCAN_ACTION = "commit_art_scan_action"
    const val IS_USE_LANDSCAPE_OPTIMIZATION = "is_use_landscape_optimization"
    const val IS_USE_FORMS_WITH_ART = "is_use_forms_with_art"
    const val PRINT_LABEL_QTY = "print_label_qty"
    const val IS_USE_NOTIFICATION_ON_EXPIRY = "is_use_notification_on_expiry"
    const val IS_USE_NOTIFICATION_ON_EGAIS_PART_ART = "is_use_notification_on_egais_part_art"
    const val IS_USE_DOC_DETAILS_UNLOAD_PAGINATION = "is_use_doc_details_unload_pagination"
    /**
     * The limit key and the pagination flag above it differ only by the "_limit" suffix, not by
     * prefix.
     */
    const val DOC_DETAILS_UNLOAD_PAGINATION_LIMIT = "doc_details_unload_pagination_limit"
    const val CAN_COLLECT_UNREGULATED_PACKS = "can_collect_unregulated_packs"
    /**
     * A new entry should keep the lower-case-name convention. All values here are currently
     * distinct, so repeating an existing string would make two constants indistinguishable to any
     * code keyed on the value.
     */
    const val IS_NEED_APPLY_NEW_PRICE = "is_need_apply_new_price"
}
