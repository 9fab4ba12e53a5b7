/*
 * Defines the string keys that address cloud settings, grouped into nested objects, one per
 * settings section. Each section object has an ID holding that section's own key, followed by the
 * keys of the entries inside it. Every value is the lowercase snake_case form of its constant's
 * name, so SOFT_SCANNER_BUTTON_MODE is "soft_scanner_button_mode" and Docs.ID is "docs". The
 * objects hold no state and no logic; they give all code using these keys one shared spelling,
 * which the compiler inlines at each use site.
 */
package com.galnodex.datamobilex.data.sharedSettings.consts

/**
 * Acts only as a namespace: callers write CloudSettingsNameConst.Docs.PREFIX, and because the
 * nested objects are not inner they need no outer instance. Being const val, every key can also be
 * used in a when branch or an annotation argument.
 */
object CloudSettingsNameConst {
    object Common {
        /**
         * Each section ID is its object's name in lowercase, here "common", and keeping that match
         * keeps a new section in line with the rest.
         */
        const val ID = "common"
        const val CURRENCY = "currency"
        const val POWER_SAVING_MODE = "power_saving_mode"
        const val STARTED_FORM = "started_form"
    }

    /**
     * LOGGER_KEEP_DATA_IN_DAYS carries its unit only in its name, since these constants hold key
     * text and never a value or a unit.
     */
    object Logs {
        const val ID = "logs"
        const val IS_LOGGER_ENABLED = "is_logger_enabled"
        const val IS_WRITE_SERVER_LOG = "is_write_server_log"
        const val LOGGER_KEEP_DATA_IN_DAYS = "logger_keep_data_in_days"
    }

    /**
     * Docs holds 36 entry keys besides ID, the second largest section after Interface.
     */
    object Docs {
        const val ID = "docs"
        const val IS_LOAD_ROWS_WITH_DOC = "is_load_rows_with_doc"
        const val UNLOAD_ALL_ARTS_WITH_DOC = "unload_all_arts_with_doc"
        const val MOVING_COMPLETED_ROWS_TO_END = "moving_completed_rows_to_end"
        /**
         * USE_BARCODE_CREATE_DOC and BARCODE_CREATE_DOC share a stem, as do
         * USE_DOC_DETAILS_UNLOAD_PAGINATION and DOC_DETAILS_UNLOAD_PAGINATION_LIMIT below, yet
         * each is a separate key with its own string.
         */
        const val USE_BARCODE_CREATE_DOC = "use_barcode_create_doc"
        /**
         * HOURS_TO_DELETE_UNLOADED_DOCS names its unit, while UPLOAD_DOCUMENTS_INTERVAL here and
         * IGNORE_DOUBLE_OF_BARCODE_INTERVAL in Scanning do not, and nothing in this file states
         * theirs.
         */
        const val HOURS_TO_DELETE_UNLOADED_DOCS = "hours_to_delete_unloaded_docs"
        const val BARCODE_CREATE_DOC = "barcode_create_doc"
        /**
         * The values "prefix" and "number" contain no section wording, unlike most Docs keys, so
         * they read as Docs keys only through the object they sit in.
         */
        const val PREFIX = "prefix"
        const val NUMBER = "number"
        const val UPLOAD_DOCUMENTS_INTERVAL = "upload_documents_interval"
        const val UPLOAD_DOCUMENTS_METHOD = "upload_documents_method"
        const val APPLY_NEW_PRICE = "apply_new_price"
        const val REMAINDER_IN_MANUAL_QTY = "remainder_in_manual_qty"
        const val LIMIT_SCAN_BEFORE_MANUAL_QTY = "limit_scan_before_manual_qty"
        const val AUTOMATIC_OPEN_INPUT_FIELDS = "automatic_open_input_fields"
        const val IS_AUTOMATIC_ENTRY_SINGLE_SERIES = "is_automatic_entry_single_series"
        const val SN_LENGTH = "sn_length"
        const val QTY_SKIP_SCREEN = "qty_skip_screen"
        const val IS_SERIES_SKIP_SCREEN = "is_series_skip_screen"
        const val WEIGHT_WITHOUT_BARCODE_COEFF = "weight_without_barcode_coeff"
        const val FOCUS_ON_LAST_SCAN_ART = "focus_on_last_scan_art"
        const val USE_LAST_SN = "use_last_sn"
        const val EXIT_FROM_CELL_ON_FINISH = "exit_from_cell_on_finish"
        const val IS_DOC_COMPLETED_NOTIFY = "is_doc_completed_notify"
        const val COUNT_DECIMAL_SYMBOLS_IN_QTY = "count_decimal_symbols_in_qty"
        const val IS_UPLOAD_DOCUMENT_BY_SCANING = "is_upload_document_by_scaning"
        /**
         * OPENING_LIST_BARCODE and IS_OPENING_LIST_BY_SCANNING are a separate pair of keys that
         * sit next to each other.
         */
        const val OPENING_LIST_BARCODE = "opening_list_barcode"
        const val IS_OPENING_LIST_BY_SCANNING = "is_opening_list_by_scanning"
        /**
         * ON_DOUBLE_CLICK, ON_LONG_CLICK, ON_CLICK and ON_ENTER_CLICK form one set of four keys
         * and follow the same snake_case rule as the rest.
         */
        const val ON_DOUBLE_CLICK = "on_double_click"
        const val ON_LONG_CLICK = "on_long_click"
        const val ON_CLICK = "on_click"
        const val ON_ENTER_CLICK = "on_enter_click"
        const val COMMIT_ART_SCAN_ACTION = "commit_art_scan_action"
        const val REFRESH_DOC_CONTENT_AFTER_SCAN = "refresh_doc_content_after_scan"
        const val USE_DOC_DETAILS_UNLOAD_PAGINATION = "use_doc_details_unload_pagination"
        const val DOC_DETAILS_UNLOAD_PAGINATION_LIMIT = "doc_details_unload_pagination_limit"
        const val UPLOAD_DOCUMENT_BARCODE = "upload_document_barcode"
    }

    /**
     * Interface holds 86 entry keys besides ID, the most of any section, many of them in numbered
     * families.
     */
    object Interface {
        const val ID = "interface"
        const val IS_SHOW_PRICE_DISCOUNT = "is_show_price_discount"
        /**
         * CELL through S_N are bare nouns; LIMIT, PRICE and BARCODE also have IS_SHOW_
         * counterparts below, which are separate keys with separate strings.
         */
        const val CELL = "cell"
        const val BOX = "box"
        const val PACK = "pack"
        const val KIZ = "kiz"
        const val LIMIT = "limit"
        const val PRICE = "price"
        const val BARCODE = "barcode"
        const val S_N = "s_n"
        const val IS_SHOW_LIMIT = "is_show_limit"
        const val IS_SHOW_PRICE = "is_show_price"
        const val IS_SHOW_UNIT = "is_show_unit"
        const val IS_SHOW_BARCODE = "is_show_barcode"
        const val ROW_NUMBER = "row_number"
        const val DISPLAYING_SYSTEM_ELEMENTS = "displaying_system_elements"
        const val TASK_SELECTED = "task_selected"
        const val COMPLETE_SELECT = "complete_select"
        const val LOST_SELECT = "lost_select"
        const val TASK_COMMENT = "task_comment"
        const val IS_SHOW_KEYBOARD_ON_BARCODE = "is_show_keyboard_on_barcode"
        const val ENTER_FROM_KEYBOARD = "enter_from_keyboard"
        const val SUM_OF_ALL = "sum_of_all"
        const val LOG_ROWS_COUNT = "log_rows_count"
        const val PRODUCT_NAME_TRIMMING = "product_name_trimming"
        /**
         * GENERATE_PARAM runs from 1 to 3, with the index as the last character of both name and
         * value.
         */
        const val GENERATE_PARAM1 = "generate_param1"
        const val GENERATE_PARAM2 = "generate_param2"
        const val GENERATE_PARAM3 = "generate_param3"
        const val IS_SHOW_ART_NAME = "is_show_art_name"
        const val IS_SHOW_ART_PRICE = "is_show_art_price"
        const val IS_SHOW_ART_LIMIT = "is_show_art_limit"
        /**
         * ADDITIONAL_PRICE1 to 3 line up by index with IS_SHOW_ADDITIONAL_PRICE1 to 3 and
         * IS_SHOW_ART_ADDITIONAL_PRICE1 to 3, so index 2 uses "additional_price2",
         * "is_show_additional_price2" and "is_show_art_additional_price2"; a fourth price needs a
         * constant in all three sets.
         */
        const val ADDITIONAL_PRICE1 = "additional_price1"
        const val ADDITIONAL_PRICE2 = "additional_price2"
        const val ADDITIONAL_PRICE3 = "additional_price3"
        const val IS_SHOW_ADDITIONAL_PRICE1 = "is_show_additional_price1"
        const val IS_SHOW_ADDITIONAL_PRICE2 = "is_show_additional_price2"
        const val IS_SHOW_ADDITIONAL_PRICE3 = "is_show_additional_price3"
        const val IS_SHOW_ART_ADDITIONAL_PRICE1 = "is_show_art_additional_price1"
        const val IS_SHOW_ART_ADDITIONAL_PRICE2 = "is_show_art_additional_price2"
        const val IS_SHOW_ART_ADDITIONAL_PRICE3 = "is_show_art_additional_price3"
        /**
         * ATTRIBUTE_NAMES_SOURCE stands apart from the numbered attribute families and carries no
         * index.
         */
        const val ATTRIBUTE_NAMES_SOURCE = "attribute_names_source"
        /**
         * The attribute keys form four parallel families numbered 1 to 10: ATTRIBUTEn,
         * IS_SHOW_ATTRIBUTEn, IS_SHOW_ART_ATTRIBUTEn and ATTRn_DOC_VIEW_ENTITY. For n = 7 the keys
         * are "attribute7", "is_show_attribute7", "is_show_art_attribute7" and
         * "attr7_doc_view_entity", so adding an eleventh attribute means a constant in each
         * family.
         */
        const val ATTRIBUTE1 = "attribute1"
        const val ATTRIBUTE2 = "attribute2"
        const val ATTRIBUTE3 = "attribute3"
        const val ATTRIBUTE4 = "attribute4"
        const val ATTRIBUTE5 = "attribute5"
        const val ATTRIBUTE6 = "attribute6"
        const val ATTRIBUTE7 = "attribute7"
        const val ATTRIBUTE8 = "attribute8"
        const val ATTRIBUTE9 = "attribute9"
        const val ATTRIBUTE10 = "attribute10"
        const val IS_SHOW_ATTRIBUTE1 = "is_show_attribute1"
        const val IS_SHOW_ATTRIBUTE2 = "is_show_attribute2"
        const val IS_SHOW_ATTRIBUTE3 = "is_show_attribute3"
        const val IS_SHOW_ATTRIBUTE4 = "is_show_attribute4"
        const val IS_SHOW_ATTRIBUTE5 = "is_show_attribute5"
        const val IS_SHOW_ATTRIBUTE6 = "is_show_attribute6"
        const val IS_SHOW_ATTRIBUTE7 = "is_show_attribute7"
        const val IS_SHOW_ATTRIBUTE8 = "is_show_attribute8"
        const val IS_SHOW_ATTRIBUTE9 = "is_show_attribute9"
        const val IS_SHOW_ATTRIBUTE10 = "is_show_attribute10"
        const val IS_SHOW_ART_ATTRIBUTE1 = "is_show_art_attribute1"
        const val IS_SHOW_ART_ATTRIBUTE2 = "is_show_art_attribute2"
        const val IS_SHOW_ART_ATTRIBUTE3 = "is_show_art_attribute3"
        const val IS_SHOW_ART_ATTRIBUTE4 = "is_show_art_attribute4"
        const val IS_SHOW_ART_ATTRIBUTE5 = "is_show_art_attribute5"
        const val IS_SHOW_ART_ATTRIBUTE6 = "is_show_art_attribute6"
        const val IS_SHOW_ART_ATTRIBUTE7 = "is_show_art_attribute7"
        const val IS_SHOW_ART_ATTRIBUTE8 = "is_show_art_attribute8"
        const val IS_SHOW_ART_ATTRIBUTE9 = "is_show_art_attribute9"
        const val IS_SHOW_ART_ATTRIBUTE10 = "is_show_art_attribute10"
        /**
         * These ten keys use the short stem attr in both name and value, so they do not share a
         * prefix with the other attribute families.
         */
        const val ATTR1_DOC_VIEW_ENTITY = "attr1_doc_view_entity"
        const val ATTR2_DOC_VIEW_ENTITY = "attr2_doc_view_entity"
        const val ATTR3_DOC_VIEW_ENTITY = "attr3_doc_view_entity"
        const val ATTR4_DOC_VIEW_ENTITY = "attr4_doc_view_entity"
        const val ATTR5_DOC_VIEW_ENTITY = "attr5_doc_view_entity"
        const val ATTR6_DOC_VIEW_ENTITY = "attr6_doc_view_entity"
        const val ATTR7_DOC_VIEW_ENTITY = "attr7_doc_view_entity"
        const val ATTR8_DOC_VIEW_ENTITY = "attr8_doc_view_entity"
        const val ATTR9_DOC_VIEW_ENTITY = "attr9_doc_view_entity"
        const val ATTR10_DOC_VIEW_ENTITY = "attr10_doc_view_entity"
        /**
         * The six EGAIS_ keys have no numbered variants and no IS_SHOW_ partner in this object.
         */
        const val EGAIS_MANUFACTURER = "egais_manufacturer"
        const val EGAIS_PERCENT_ALCO = "egais_percent_alco"
        const val EGAIS_CAPACITY = "egais_capacity"
        const val EGAIS_IMPORTER = "egais_importer"
        const val EGAIS_TYPE_ALCO = "egais_type_alco"
        const val EGAIS_ALCOCODE = "egais_alcocode"
    }

    /**
     * Every entry key here except HIDE_PUSH_NOTIFICATION starts with is_.
     */
    object Notifications {
        const val ID = "notifications"
        const val IS_NOTIFICATION = "is_notification"
        const val IS_NEW_DOC_PUSH_NOTIFICATION = "is_new_doc_push_notification"
        const val IS_NEW_BOOK_PUSH_NOTIFICATION = "is_new_book_push_notification"
        const val HIDE_PUSH_NOTIFICATION = "hide_push_notification"
        const val IS_VIBRATION_PUSH_NOTIFICATION = "is_vibration_push_notification"
        const val IS_SOUND_NOTIFICATIONS = "is_sound_notifications"
        const val IS_SCANNING_NOTIFICATION = "is_scanning_notification"
        const val IS_NEW_DATA_NOTIFICATION = "is_new_data_notification"
        const val IS_ROW_EXECUTING_NOTIFICATION = "is_row_executing_notification"
        const val IS_DOC_EXECUTION_NOTIFICATION = "is_doc_execution_notification"
        const val IS_ROW_WRITING_NOTIFICATION = "is_row_writing_notification"
        const val IS_CELL_EXECUTION_NOTIFICATION = "is_cell_execution_notification"
        const val IS_ROW_REFRESHING_NOTIFICATION = "is_row_refreshing_notification"
        const val IS_ERROR_NOTIFICATION = "is_error_notification"
        const val IS_SUCCESSFUL_NOTIFICATION = "is_successful_notification"
    }

    /**
     * Nine IS_SHOW_DASHBOARD_ keys follow the general IS_SHOW_DASHBOARD key, and DASHBOARD_DOCS is
     * the one entry without the is_show_ stem.
     */
    object Dashboard {
        const val ID = "dashboard"
        const val IS_SHOW_DASHBOARD = "is_show_dashboard"
        const val IS_SHOW_DASHBOARD_SCAN = "is_show_dashboard_scan"
        const val IS_SHOW_DASHBOARD_QUICK_ACCESS = "is_show_dashboard_quick_access"
        const val IS_SHOW_DASHBOARD_SEARCH_RFID = "is_show_dashboard_search_rfid"
        const val IS_SHOW_DASHBOARD_CHECKING_KM = "is_show_dashboard_checking_km"
        const val IS_SHOW_DASHBOARD_PRINTING = "is_show_dashboard_printing"
        const val IS_SHOW_DASHBOARD_DOCS = "is_show_dashboard_docs"
        const val IS_SHOW_DASHBOARD_QUICK_ACTIONS = "is_show_dashboard_quick_actions"
        const val IS_SHOW_DASHBOARD_FAVORITE_ACTIONS = "is_show_dashboard_favorite_actions"
        const val IS_SHOW_DASHBOARD_UPLOADING_DATA = "is_show_dashboard_uploading_data"
        const val DASHBOARD_DOCS = "dashboard_docs"
    }

    object Integration {
        const val ID = "integration"
        const val DEFAULT_INN = "default_inn"
        /**
         * Holds only the name under which a value is stored; the constant contains no key material
         * itself.
         */
        const val NATIONAL_CATALOG_API_KEY = "national_catalog_api_key"
        const val RATE_GOODS_ID = "rate_goods_id"
        const val FRONTOL_PREFIX_OPN = "frontol_prefix_opn"
        const val CAN_UPLOAD_TO_FRONTOL = "can_upload_to_frontol"
    }

    /**
     * TYPE's value "type" has no section wording, like Docs.PREFIX, and CONNECT_TIMEOUT_SEC is the
     * only key in this section that names a unit.
     */
    object Printing {
        const val ID = "printing"
        const val TYPE = "type"
        const val MASK_ROW_LENGTH = "mask_row_length"
        const val ENCODING = "encoding"
        const val IS_USE_LINE_BREAK = "is_use_line_break"
        const val CONNECT_TIMEOUT_SEC = "connect_timeout_sec"
        const val PRINT_LABEL_QTY = "print_label_qty"
        const val IS_TSC = "is_tsc"
    }

    object Languages {
        const val ID = "languages"
        const val IS_BUTTON_ON_AUTH_FORM = "is_button_on_auth_form"
        const val LANGUAGE = "language"
    }

    /**
     * IS_AUTO_DELETION_IMAGES and AUTO_DELETION_IMAGES_DAYS share a stem, but the switch and the
     * day count are separate keys.
     */
    object Books {
        const val ID = "books"
        const val IS_BATCH_LOADING = "is_batch_loading"
        const val IS_AUTO_DELETION_IMAGES = "is_auto_deletion_images"
        const val AUTO_DELETION_IMAGES_DAYS = "auto_deletion_images_days"
        const val UPLOADING_ARTICLE_IMAGES = "uploading_article_images"
        const val AUTO_LOADING_BOOKS = "auto_loading_books"
        const val IS_PRICECHECKER = "is_pricechecker"
    }

    /**
     * Related keys sit side by side here: IGNORE_DOUBLE_OF_BARCODE with its _INTERVAL key,
     * IS_USE_SOFT_SCANNER_BUTTON with SOFT_SCANNER_BUTTON_MODE, and the three GS1_AI_ keys.
     */
    object Scanning {
        const val ID = "scanning"
        const val TAG10_LENGTH = "tag10_length"
        const val IGNORE_DOUBLE_OF_BARCODE = "ignore_double_of_barcode"
        const val IGNORE_DOUBLE_OF_BARCODE_INTERVAL = "ignore_double_of_barcode_interval"
        const val VERIFY_KM_BY_MASK = "verify_km_by_mask"
        const val IS_USE_SOFT_SCANNER_BUTTON = "is_use_soft_scanner_button"
        const val SOFT_SCANNER_BUTTON_MODE = "soft_scanner_button_mode"
        /**
         * Split over two lines only for length; the value still equals the constant's name in
         * lowercase.
         */
        const val IS_SHOW_ONLY_NUMBERS_KEYBOARD_ON_BARCODE_SEARCH =
            "is_show_only_numbers_keyboard_on_barcode_search"
        const val SN_IS_PREFIX = "sn_is_prefix"
        const val GS1_AI_QTY = "gs1_ai_qty"
        const val GS1_AI_SN = "gs1_ai_sn"
        /**
         * GS1_AI_IS_PREFIX has the same form as SN_IS_PREFIX above, each an is_prefix key after
         * its own stem.
         */
        const val GS1_AI_IS_PREFIX = "gs1_ai_is_prefix"
        const val UNLOAD_FULL_B_C = "unload_full_b_c"
        const val USE_SEQUENCE_SCAN = "use_sequence_scan"
        const val USE_GS_PARSE = "use_gs_parse"
    }
}
