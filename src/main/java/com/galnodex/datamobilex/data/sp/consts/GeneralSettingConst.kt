/*
 * Lists the general settings keys under SP_NAME "general_settings". Nearly every value is its
 * constant name in lower case. The exceptions are POLLING_INTERVAL_DOCS, whose value ends in
 * "_sec", and APP_ORIENTATION, whose value ends in "_type". So the string cannot always be derived
 * from the name. Blank lines split the list into three runs, with the logger and auto-delete hour
 * keys last.
 */
package com.galnodex.datamobilex.data.sp.consts

object GeneralSettingConst {
    const val SP_NAME = "general_settings"
    const val SETTINGS_EXCHANGE_TYPE = "settings_exchange_type"
    /**
     * The value "polling_interval_docs_sec" differs from CHECK_NEW_DOCS_INTERVAL_SECONDS below, so
     * the two are separate entries even though both mention a docs interval.
     */
    const val POLLING_INTERVAL_DOCS = "polling_interval_docs_sec"
    const val AUTOLOAD_BOOKS_TYPE = "autoload_books_type"
    const val CHECK_NEW_BOOKS_INTERVAL_SECONDS = "check_new_books_interval_seconds"
    const val CHECK_NEW_DOCS_INTERVAL_SECONDS = "check_new_docs_interval_seconds"
    const val CURRENCY = "currency"
    const val IS_USE_BATCH_LOADING = "is_use_batch_loading"
    /**
     * Shares a stem with IS_NEED_AUTO_DELETE_ART_IMAGES on the next line, but the two strings are
     * independent.
     */
    const val DAYS_BEFORE_AUTO_DELETE_ART_IMAGES = "days_before_auto_delete_art_images"
    const val IS_NEED_AUTO_DELETE_ART_IMAGES = "is_need_auto_delete_art_images"
    const val IS_USE_PARTIAL_UPL = "is_use_partial_upl"
    const val IS_USE_EXCHANGE_EMULATION = "is_use_exchange_emulation"
    const val TERMINAL_NAME = "terminal_name"
    const val IS_OPEN_CAMERA_AGAIN = "is_open_camera_again"
    const val IS_USE_SOUND = "is_use_sound"
    const val IS_USE_VIBRATION = "is_use_vibration"
    const val IS_USE_PRICE_CHECKER_MODE = "is_use_price_checker_mode"
    const val TYPE_LOAD_PHOTO = "type_load_photo"
    const val IS_NEED_VERIFY_KM_BY_MASK = "is_need_verify_km_by_mask"
    const val IS_NEED_VERIFY_KM_BARCODE_FORMAT = "is_need_verify_km_barcode_format"
    const val IS_NEED_LOAD_ROWS_WITH_DOC = "is_need_load_rows_with_doc"
    const val IS_SEARCH_ART_BY_BARCODE = "is_search_art_by_barcode"
    const val IS_NEED_SHOW_ONLY_NUMBERS_KEYBOARD_ON_BARCODE_SEARCH = "is_need_show_only_numbers_keyboard_on_barcode_search"
    const val LOAD_DOCS_MODE = "load_docs_mode"

    const val ART_NAME_OVERFLOW_MODE = "art_name_overflow_mode"
    /**
     * Matching the stored string requires "app_orientation_type", not the constant name in lower
     * case.
     */
    const val APP_ORIENTATION = "app_orientation_type"
    const val IS_SHOW_STATUS_BAR = "is_show_status_bar"
    const val IS_SHOW_NAVIGATION_BAR = "is_show_navigation_bar"
    const val IS_SHOW_INDICATOR_SERVER_STATE = "is_show_indicator_server_state"
    const val POWER_SAVING_MODE = "power_saving_mode"
    const val SOFT_SCANNER_BUTTON_MODE = "soft_scanner_button_mode"
    /**
     * These four keys cover X and Y for portrait and landscape, giving each orientation its own
     * pair of strings.
     */
    const val SOFT_SCAN_BUTTON_POS_X_PORTRAIT = "soft_scan_button_pos_x_portrait"
    const val SOFT_SCAN_BUTTON_POS_Y_PORTRAIT = "soft_scan_button_pos_y_portrait"
    const val SOFT_SCAN_BUTTON_POS_X_LANDSCAPE = "soft_scan_button_pos_x_landscape"
    const val SOFT_SCAN_BUTTON_POS_Y_LANDSCAPE = "soft_scan_button_pos_y_landscape"
    const val ERROR_DISPLAY_DURATION = "error_display_duration"
    const val IS_WRITE_NETWORK_LOG = "is_write_network_log"
    const val IS_TERMINAL_NAME_OBTAIN_FROM_SERVER = "is_terminal_name_obtain_from_server"
    const val IS_CHECK_PUSH_NEW_DOCS = "is_check_push_new_docs"
    const val IS_CHECK_PUSH_NEW_BOOKS = "is_check_push_new_books"
    const val IS_NOT_LOAD_DOCS_FROM_REMOTE_ON_OPEN = "is_not_load_docs_from_remote_on_open"
    const val IS_NEED_EXPORT_SCANNER_DATA = "is_need_export_scanner_data"
    const val IS_USE_SECONDARY_SN = "is_use_secondary_sn"

    /**
     * IS_LOGGER_ENABLED and LOGGER_KEEP_DATA_IN_DAYS are linked only by naming. Nothing here
     * connects their values.
     */
    const val IS_LOGGER_ENABLED = "is_logger_enabled"
    const val LOGGER_KEEP_DATA_IN_DAYS = "logger_keep_data_in_days"
    const val AUTO_DELETE_UNLOAD_DOCS_HOUR = "auto_delete_unload_docs_hour"
}
