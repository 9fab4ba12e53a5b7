/*
 * Defines the string keys for the app's settings as compile-time constants, using nested singleton
 * objects purely as namespaces. The 24 top-level constants are group names, and each one has a
 * nested object with the matching name that holds the keys used inside that group. Deeper objects
 * hold keys for sub-variants or for list items. No object has state or methods, so no call order
 * matters. Many key strings repeat across groups and sub-objects, so a lookup by the key string
 * alone could not tell those settings apart.
 */
package com.galnodex.datamobilex.data.sharedSettings.consts

/**
 * Every value is a const val, which Kotlin inlines at compile time into each place that reads it.
 * Compiled code in another module therefore keeps the old text until it is rebuilt. Strings are
 * compared exactly and case-sensitively, so changing one character gives a different key.
 */
object SharedSettingsNameConst {
    /**
     * Each group name here pairs with a nested object of the matching name further down, for
     * example COMMON with Common and ACCOUNTING_EXCHANGE with AccountingExchange. Only the naming
     * keeps the two together; nothing in the code enforces the pairing.
     */
    const val COMMON = "common"
    const val DEVICE = "device"
    const val PRINT_LABEL = "print_label"
    const val PACK = "pack"
    const val ART = "art"
    const val DOCS = "docs"
    const val BUTTONS = "buttons"
    const val HARDWARE = "hardware"
    const val ACCOUNTING_EXCHANGE = "accounting_exchange"
    const val SYSTEM_DATA_EXCHANGE = "system_data_exchange"
    const val LOGGING = "logging"
    const val PRINTING = "printing"
    const val FAST_ACCESS = "fast_access"
    const val QUICK_ACTIONS = "quick_actions"
    const val BARCODE_TEMPLATES = "barcode_templates"
    const val LICENSE = "license"
    const val TEMPLATE = "template"
    const val GS1 = "gs1"
    const val DOC_VIEWS = "doc_views"
    const val SOUND = "sound"
    const val EGAIS = "egais"
    const val DB = "db"
    const val APP_UPDATE_EXCHANGE = "app_update_exchange"
    const val ONLINE_CATALOG = "online_catalog"

    /**
     * Common is flat apart from StatusSystemPanels, and holds more keys than any other group.
     */
    object Common {
        // Общие настройки приложения
        const val FILTER_LAST_NAME_DOC_CHOICE_SELECTED_ART = "filter_last_name_doc_choice_selected_art"
        const val IS_USE_SOUND = "is_use_sound"
        const val IS_USE_VIBRATION = "is_use_vibration"
        const val ERROR_DISPLAY_DURATION = "error_display_duration"
        const val TERMINAL_NAME = "terminal_name"
        /**
         * The interval names carry their unit as a suffix, spelled _SECONDS here and _SEC in
         * POLLING_INTERVAL_DOCS_SEC. The value itself is only a plain string.
         */
        const val CHECK_NEW_DOCS_INTERVAL_SECONDS = "check_new_docs_interval_seconds"
        const val IS_CHECK_PUSH_NEW_DOCS = "is_check_push_new_docs"
        const val IS_SHOW_INDICATOR_SERVER_STATE = "is_show_indicator_server_state"
        const val HOURS_TO_DELETE_UNLOADED_DOCS = "hours_to_delete_unloaded_docs"
        const val AUTOLOAD_BOOKS_TYPE = "autoload_books_type"
        const val APP_SETTINGS_EXCHANGE_TYPE = "app_settings_exchange_type"
        const val IS_CHECK_PUSH_NEW_BOOKS = "is_check_push_new_books"
        const val CHECK_NEW_BOOKS_INTERVAL_SECONDS = "check_new_books_interval_seconds"
        const val LOGGER_KEEP_DATA_IN_DAYS = "logger_keep_data_in_days"
        const val POWER_SAVING_MODE = "power_saving_mode"
        const val APP_ORIENTATION = "app_orientation"
        const val SOFT_SCANNER_BUTTON_MODE = "soft_scanner_button_mode"
        /**
         * These four keys cover an X and a Y position for each of the two orientations. Each
         * combination has its own key, so portrait and landscape positions are kept separately.
         */
        const val SOFT_SCANNER_BUTTON_POS_X_PORTRAIT = "soft_scanner_button_pos_x_portrait"
        const val SOFT_SCANNER_BUTTON_POS_Y_PORTRAIT = "soft_scanner_button_pos_y_portrait"
        const val SOFT_SCANNER_BUTTON_POS_X_LANDSCAPE = "soft_scanner_button_pos_x_landscape"
        const val SOFT_SCANNER_BUTTON_POS_Y_LANDSCAPE = "soft_scanner_button_pos_y_landscape"
        /**
         * This key shares its name with the nested StatusSystemPanels object, whose two keys are
         * named for the status bar and the navigation bar. Only the names link them.
         */
        const val STATUS_SYSTEM_PANELS = "status_system_panels"
        const val IS_USE_PRICE_CHECKER_MODE = "is_use_price_checker_mode"
        const val IS_SEARCH_ART_BY_BARCODE = "is_search_art_by_barcode"
        const val IS_SHOW_ONLY_NUMBERS_KEYBOARD_ON_BARCODE_SEARCH = "is_show_only_numbers_keyboard_on_barcode_search"
        const val IS_NEED_EXPORT_SCANNER_DATA = "is_need_export_scanner_data"
        const val LOAD_DOCS_MODE = "load_docs_mode"
        const val IS_OPEN_CAMERA_AGAIN = "is_open_camera_again"
        const val IS_USE_SECONDARY_SN = "is_use_secondary_sn"
        const val IS_SHOW_ART_INFO_ON_FORM_INPUT_SN = "is_show_art_info_on_form_input_sn"
        const val POLLING_INTERVAL_DOCS_SEC = "polling_interval_docs_sec"
        const val TYPE_LOAD_PHOTO = "type_load_photo"
        const val IS_USE_BATCH_LOADING_MODE = "is_use_batch_loading_mode"
        const val CURRENCY = "currency"
        const val IS_LOAD_DOCS_WITH_SWIPE = "is_load_docs_with_swipe"
        const val IS_LOAD_ROWS_WITH_DOC = "is_load_rows_with_doc"
        const val VERIFY_KM_BY_MASK = "verify_km_by_mask"
        const val IS_USE_PARTIAL_UPL = "is_use_partial_upl"

        object StatusSystemPanels {
            const val IS_SHOW_STATUS_BAR = "is_show_status_bar"
            const val IS_SHOW_NAVIGATION_BAR = "is_show_navigation_bar"
        }
    }

    object Device {
        // Общие настройки устройства
        const val IS_BARCODE_TYPE_AUTO_CONVERT_ENABLED = "is_barcode_type_auto_convert_enabled"
        /**
         * IGNORE_DOUBLE_OF_BARCODE and its _INTERVAL partner are linked by their shared prefix
         * only.
         */
        const val IGNORE_DOUBLE_OF_BARCODE = "ignore_double_of_barcode"
        const val IGNORE_DOUBLE_OF_BARCODE_INTERVAL = "ignore_double_of_barcode_interval"
    }

    object Hardware {
        // Настройки оборудования(сканер, RFID и т.д.)
        const val IS_USE_RFID = "is_use_rfid"
        const val RFID_VENDOR = "rfid_vendor"
        const val IS_USE_SCANNER_AS_CURSOR = "is_use_scanner_as_cursor"
        const val SCANNER_CURSOR_SENSITIVITY = "scanner_cursor_sensitivity"
        const val SCANNER_VENDOR = "scanner_vendor"
    }

    object Printing {
        // Настройки подключаемых устройств
        const val BLUETOOTH_DEVICE_NAME = "bluetooth_device_name"
        const val BLUETOOTH_DEVICE_MAC = "bluetooth_device_mac"
        const val REMOTE_IP = "remote_ip"
        const val REMOTE_PORT = "remote_port"
        /**
         * The value "type" is the same string as AccountingExchange.TYPE, AppUpdateExchange.TYPE,
         * SystemDataExchange.TYPE and Sound.SoundSettingsItem.TYPE. As values these constants are
         * interchangeable, so only the group they are used with keeps them apart.
         */
        const val TYPE = "type"
        const val CONNECT_TIMEOUT_SEC = "connect_timeout_sec"
        const val IS_TSC = "is_tsc"
        const val ENCODING = "encoding"
        const val IS_USE_LINE_BREAK = "is_use_line_break"
        const val IS_CHECK_PRICE = "is_check_price"
        const val REMOTE_USERNAME = "remote_username"
        const val REMOTE_PASSWORD = "remote_password"
        /**
         * Unlike its neighbours, this value is camelCase. Because comparison is exact,
         * "isNeedSaveFileToExchangeDir" and "is_need_save_file_to_exchange_dir" would be two
         * different keys.
         */
        const val IS_NEED_SAVE_FILE_TO_EXCHANGE_DIR = "isNeedSaveFileToExchangeDir"
        const val KM_PRINTER = "km_printer"
        const val IS_COMPLEX_PRINT = "is_complex_print"
        const val IS_KM_PRINT = "is_km_print"
        const val IS_ON_SCAN_PRINT = "is_on_scan_print"
        /**
         * The six MASK_* keys are named for doc, pack, in-doc, art, discount and KM.
         * MASK_ROW_LENGTH follows them as a separate key.
         */
        const val MASK_DOC = "mask_doc"
        const val MASK_PACK = "mask_pack"
        const val MASK_IN_DOC = "mask_in_doc"
        const val MASK_ART = "mask_art"
        const val MASK_DISCOUNT = "mask_discount"
        const val MASK_KM = "mask_km"
        const val MASK_ROW_LENGTH = "mask_row_length"
        const val IS_PRINT_PRICE = "is_print_price"
    }

    object Logging {
        // Настройки логирования
        const val IS_LOGGER_ENABLED = "is_logger_enabled"
        const val IS_WRITE_NETWORK_LOG = "is_write_network_log"
    }

    /**
     * AccountingExchange keeps four sub-variant objects: Online, Ftp, YaDisk and Bpo. It also
     * holds TYPE, four strings that mirror those object names, and four encoding and unload keys
     * declared directly on the group.
     */
    object AccountingExchange {
        // Типы и настройки обмена с учетными системами
        const val TYPE = "type"

        /**
         * Within this group, "endpoint" and "password" appear in both Online and Ftp, and "port"
         * appears in both Ftp and Bpo. The group name alone therefore does not separate these
         * keys; the sub-object must also be known.
         */
        object Online {
            const val ENDPOINT = "endpoint"
            const val DOMAIN = "domain"
            const val USERNAME = "username"
            const val PASSWORD = "password"
            const val AUTHENTICATION_TYPE = "authentication_type"
            const val READ_TIMEOUT_IN_SECONDS = "read_timeout_in_seconds"
            const val WRITE_TIMEOUT_IN_SECONDS = "write_timeout_in_seconds"
            const val WEB_PROTOCOL_SCHEME = "web_protocol_scheme"
            const val CERTIFICATE_PASSWORD = "certificate_password"
            const val CERTIFICATE_PROTOCOL = "certificate_protocol"
            /**
             * The value splits the abbreviation letter by letter, giving
             * "is_ignore_remote_s_s_l_certificates". A text search for "ssl" would not match it.
             */
            const val IS_IGNORE_REMOTE_S_S_L_CERTIFICATES = "is_ignore_remote_s_s_l_certificates"
            const val IS_USE_CERTIFICATES = "is_use_certificates"
        }

        /**
         * This object appears again, with the same seven keys and values, in AppUpdateExchange and
         * SystemDataExchange. YaDisk is likewise repeated with its two keys. Each copy is a
         * separate set of constants, so editing one copy leaves the others unchanged.
         */
        object Ftp {
            const val ENDPOINT = "endpoint"
            const val PORT = "port"
            const val LOGIN = "login"
            const val PASSWORD = "password"
            const val IS_SN_IN_PATH = "is_sn_in_path"
            const val IS_USE_FTPS = "is_use_ftps"
            const val USE_IMPLICIT_FTPS = "use_implicit_ftps"
        }

        object YaDisk {
            const val LOGIN = "login"
            const val IS_SN_IN_PATH = "is_sn_in_path"
        }

        object Bpo {
            const val PORT = "port"
            const val RESPONSE_TIMEOUT_IN_SECONDS = "response_timeout_in_seconds"
            const val CONNECT_TIMEOUT_IN_SECONDS = "connect_timeout_in_seconds"
        }

        /**
         * These four strings are the snake_case forms of the nested object names above. Declaring
         * them after those objects has no effect, since order inside an object does not matter for
         * constants.
         */
        const val ONLINE = "online"
        const val FTP = "ftp"
        const val YA_DISK = "ya_disk"
        const val BPO = "bpo"

        /**
         * These four keys sit on AccountingExchange itself, outside every sub-object.
         * SystemDataExchange declares its own ENCODING_UNLOAD with the same string
         * "encoding_unload".
         */
        const val IS_USE_ENCODING_BOM = "is_use_encoding_bom"
        const val CAN_UNLOAD_OFFLINE_DOC_MANY_TIMES = "can_unload_offline_doc_many_times"
        const val ENCODING_UNLOAD = "encoding_unload"
        const val ENCODING_LOAD = "encoding_load"
    }

    /**
     * AppUpdateExchange has only the Ftp and YaDisk sub-objects, with the matching FTP and YA_DISK
     * strings. It declares TYPE after them rather than first.
     */
    object AppUpdateExchange {
        // Настройки обмена с сервером, откуда будем получать обновления для приложения

        object Ftp {
            const val ENDPOINT = "endpoint"
            const val PORT = "port"
            const val LOGIN = "login"
            const val PASSWORD = "password"
            const val IS_SN_IN_PATH = "is_sn_in_path"
            const val IS_USE_FTPS = "is_use_ftps"
            const val USE_IMPLICIT_FTPS = "use_implicit_ftps"
        }

        object YaDisk {
            const val LOGIN = "login"
            const val IS_SN_IN_PATH = "is_sn_in_path"
        }

        const val TYPE = "type"
        const val FTP = "ftp"
        const val YA_DISK = "ya_disk"
    }

    /**
     * SystemDataExchange repeats AppUpdateExchange's Ftp and YaDisk keys and adds ENCODING_UNLOAD
     * on the group itself.
     */
    object SystemDataExchange {
        // Настройки обмена с сервером
        const val TYPE = "type"

        object Ftp {
            const val ENDPOINT = "endpoint"
            const val PORT = "port"
            const val LOGIN = "login"
            const val PASSWORD = "password"
            const val IS_SN_IN_PATH = "is_sn_in_path"
            const val IS_USE_FTPS = "is_use_ftps"
            const val USE_IMPLICIT_FTPS = "use_implicit_ftps"
        }

        object YaDisk {
            const val LOGIN = "login"
            const val IS_SN_IN_PATH = "is_sn_in_path"
        }

        const val FTP = "ftp"
        const val YA_DISK = "ya_disk"

        const val ENCODING_UNLOAD = "encoding_unload"
    }

    object Pack {
        // Настройки поиска/генерации тары
        const val PREFIX = "prefix"
        const val NUMBER = "number"
    }

    object Art {
        // Настройки записи/поиска/генерации атрибутов у номенклатуры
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

        /**
         * Additional price keys put an underscore before the digit ("additional_price_1"), unlike
         * the attribute keys. The same number-based pattern cannot build both kinds.
         */
        const val ADDITIONAL_PRICE_1 = "additional_price_1"
        const val ADDITIONAL_PRICE_2 = "additional_price_2"
        const val ADDITIONAL_PRICE_3 = "additional_price_3"

        const val GENERATE_PARAM1 = "generate_param1"
        const val GENERATE_PARAM2 = "generate_param2"
        const val GENERATE_PARAM3 = "generate_param3"

        /**
         * These follow "show_attribute$n" for n from 1 to 10, so n = 10 gives "show_attribute10".
         */
        const val SHOW_ATTRIBUTE1 = "show_attribute1"
        const val SHOW_ATTRIBUTE2 = "show_attribute2"
        const val SHOW_ATTRIBUTE3 = "show_attribute3"
        const val SHOW_ATTRIBUTE4 = "show_attribute4"
        const val SHOW_ATTRIBUTE5 = "show_attribute5"
        const val SHOW_ATTRIBUTE6 = "show_attribute6"
        const val SHOW_ATTRIBUTE7 = "show_attribute7"
        const val SHOW_ATTRIBUTE8 = "show_attribute8"
        const val SHOW_ATTRIBUTE9 = "show_attribute9"
        const val SHOW_ATTRIBUTE10 = "show_attribute10"

        /**
         * These three values are upper case, unlike every other value in Art. With case-sensitive
         * comparison, "SHOW_ADDITIONAL_PRICE_1" does not equal "show_additional_price_1", so a key
         * built with the lower-case pattern used by the neighbouring keys would not match.
         */
        const val SHOW_ADDITIONAL_PRICE_1 = "SHOW_ADDITIONAL_PRICE_1"
        const val SHOW_ADDITIONAL_PRICE_2 = "SHOW_ADDITIONAL_PRICE_2"
        const val SHOW_ADDITIONAL_PRICE_3 = "SHOW_ADDITIONAL_PRICE_3"

        const val SHOW_PRICE = "show_price"
        const val SHOW_REST = "show_rest"
    }

    /**
     * Docs is a flat list plus two nested objects. SHOW_KEYBOARD pairs by name with ShowKeyboard,
     * and AUTOMATIC_OPEN_INPUT_FIELDS with AutomaticOpenInputFields.
     */
    object Docs {
        // Настройки работы с документами
        const val APPLY_NEW_PRICE = "apply_new_price"
        /**
         * USE_BARCODE_CREATE_DOC and USE_BARCODE_UNLOAD share their tails with BARCODE_CREATE_DOC
         * and BARCODE_UNLOAD below. The pairs are declared in opposite order.
         */
        const val USE_BARCODE_CREATE_DOC = "use_barcode_create_doc"
        const val USE_BARCODE_UNLOAD = "use_barcode_unload"
        const val BARCODE_UNLOAD = "barcode_unload"
        const val BARCODE_CREATE_DOC = "barcode_create_doc"
        const val SN_LENGTH = "sn_length"
        const val SHOW_KEYBOARD = "show_keyboard"
        const val AUTOMATIC_OPEN_INPUT_FIELDS = "automatic_open_input_fields"
        const val CAN_PACK_SKIP = "can_pack_skip"
        const val EXIT_FROM_CELL_ON_FINISH = "exit_from_cell_on_finish"
        const val MOVE_DONE_CELL_TO_END = "move_done_cell_to_end"
        const val MOVE_ROW_DONE_TO_END = "move_row_done_to_end"
        const val FOCUS_ON_LAST_SCAN_ART = "focus_on_last_scan_art"
        const val SN_SKIP_SCREEN = "sn_skip_screen"
        const val SKIP_QUANTITY_FOR_WEIGHT_ART = "skip_quantity_for_weight_art"
        const val DEFAULT_INN = "default_inn"
        const val PRINT_DOC_ACTION = "print_doc_action"
        const val PRINT_LABEL_QTY = "print_label_qty"
        const val CAN_UPLOAD_TO_FRONTOL = "can_upload_to_frontol"
        const val FRONTOL_PREFIX_OPN = "frontol_prefix_opn"
        const val SN_IN_DOC_IS_NOT_EMPTY = "sn_in_doc_is_not_empty"
        const val WEIGHT_WITHOUT_BARCODE_COEFF = "weight_without_barcode_coeff"
        const val USE_NOTIFICATION_ON_EGAIS_PART_ART = "use_notification_on_egais_part_art"
        const val LANDSCAPE_OPTIMIZATION = "landscape_optimization"
        const val UNLOAD_ALL_ARTS_WITH_DOC = "unload_all_arts_with_doc"
        const val OPENING_FORM_ON_LOGIN = "opening_form_on_login"
        const val OPEN_TEMPLATE_ON_LOGIN_ID = "open_template_on_login_id"
        const val COMMIT_ART_SCAN_ACTION = "commit_art_scan_action"
        const val REFRESH_DOC_CONTENT_AFTER_SCAN = "refresh_doc_content_after_scan"
        /**
         * This flag and DOC_DETAILS_UNLOAD_PAGINATION_LIMIT form a flag-and-value pair by name.
         * IS_USE_CHANGE_PACK_BARCODE and CHANGE_PACK_BARCODE below form another.
         */
        const val USE_DOC_DETAILS_UNLOAD_PAGINATION = "use_doc_details_unload_pagination"
        const val DOC_DETAILS_UNLOAD_PAGINATION_LIMIT = "doc_details_unload_pagination_limit"
        const val COUNT_DECIMAL_SYMBOLS_IN_QTY = "count_decimal_symbols_in_qty"
        const val USE_LAST_SN = "use_last_sn"
        const val IS_USE_CHANGE_PACK_BARCODE = "is_use_change_pack_barcode"
        const val CHANGE_PACK_BARCODE = "change_pack_barcode"
        const val STEPS_USE_WITH_ART = "steps_use_with_art"
        const val REMAINDER_IN_MANUAL_QTY = "remainder_in_manual_qty"
        const val LIMIT_SCAN_BEFORE_MANUAL_QTY = "limit_scan_before_manual_qty"
        const val IS_SEARCH_RFID_PACK = "is_search_rfid_pack"
        const val IS_DISABLE_EDIT_DOC_VIEW_FOR_USERS = "is_disable_edit_doc_view_for_users"
        const val USE_SEQUENCE_SCAN = "use_sequence_scan"

        /**
         * Each of the four keys ends with the input it is named for: barcode, quantity, SN entry
         * and additional form.
         */
        object ShowKeyboard {
            const val IS_SHOW_KEYBOARD_ON_BARCODE = "is_show_keyboard_on_barcode"
            const val IS_SHOW_KEYBOARD_ON_QUANTITY = "is_show_keyboard_on_quantity"
            const val IS_SHOW_KEYBOARD_ON_ENTER_SN = "is_show_keyboard_on_enter_sn"
            const val IS_SHOW_KEYBOARD_ON_ADDITIONAL_FORM = "is_show_keyboard_on_additional_form"
        }

        object AutomaticOpenInputFields {
            /**
             * "field" is the only key in this object.
             */
            const val FIELD = "field"
        }
    }

    /**
     * Buttons splits into REMAPPING with ButtonsRemap and HOT_KEYS with Hotkey. They are paired
     * only by name.
     */
    object Buttons {
        const val REMAPPING = "remapping"
        const val HOT_KEYS = "hot_keys"

        object Hotkey {
            const val KEYCODE = "keycode"
            const val CHAR = "char"
            /**
             * The constant is named ACTION but its value is "hotkey_action".
             * QuickActions.DocArtQuickActionSettings.ACTION is just "action", so the two are
             * different strings.
             */
            const val ACTION = "hotkey_action"
        }

        object ButtonsRemap { // Настройки привязки физических клавиш к действиям
            /**
             * There are four remappable keys, one each for scan, RFID, enter and escape.
             */
            const val SCAN_KEY = "scan_key"
            const val RFID_KEY = "rfid_key"
            const val ENTER_KEY = "enter_key"
            const val ESCAPE_KEY = "escape_key"
        }
    }

    object License {
        const val MERCHANT_ID = "merchant_id"

        // Лицензионные настройки
    }

    object FastAccess {
        /**
         * FAST_ACCESS_LIST pairs by name with FastAccessItem. That object holds the id, name and
         * function keys.
         */
        const val FAST_ACCESS_LIST = "fast_access_list"

        object FastAccessItem {
            const val ID = "id"
            const val NAME = "name"
            const val FUNCTION = "function"
        }
    }

    object QuickActions {
        /**
         * ACTIONS pairs by name with DocArtQuickActionSettings, which holds the action and
         * click_type keys.
         */
        const val ACTIONS = "actions"

        object DocArtQuickActionSettings {
            const val ACTION = "action"
            const val CLICK_TYPE = "click_type"
        }
    }

    /**
     * DocViews has five keys (all_data, lost_select, selected, discrepancy, task) and one DocView
     * object. None of the DocView keys carries a view name, so nothing in the strings separates
     * one view's settings from another's.
     */
    object DocViews { // Визуальные настройки для отображения документа
        const val ALL_DATA = "all_data"
        const val LOST_SELECT = "lost_select"
        const val SELECTED = "selected"
        const val DISCREPANCY = "discrepancy"
        const val TASK = "task"

        object DocView {
            /**
             * ID_DOC_VIEW_ENTITY, TEMPLATE_ID and DOC_ID are the only identifier-style keys among
             * DocView's flags. DOC_ID is declared last.
             */
            const val ID_DOC_VIEW_ENTITY = "id_doc_view_entity"
            const val TEMPLATE_ID = "template_id"
            const val FILTER = "filter"
            const val IS_SHOW_SUM_OF_ROWS = "is_show_sum_of_rows"
            const val IS_SHOW_SUM_OF_ALL = "is_show_sum_of_all"
            const val IS_SHOW_ART_ADDITIONAL_PRICE_1 = "is_show_art_additional_price_1"
            const val IS_SHOW_ART_ADDITIONAL_PRICE_2 = "is_show_art_additional_price_2"
            const val IS_SHOW_ART_ADDITIONAL_PRICE_3 = "is_show_art_additional_price_3"
            const val IS_SHOW_PRICE = "is_show_price"
            const val IS_SHOW_BARCODE = "is_show_barcode"
            const val IS_SHOW_BOX = "is_show_box"
            const val IS_SHOW_KIZ = "is_show_kiz"
            const val IS_SHOW_CELL = "is_show_cell"
            /**
             * The value "is_show_s_n" splits SN into two letters, while other groups write "sn",
             * for example Docs.SN_LENGTH is "sn_length".
             */
            const val IS_SHOW_S_N = "is_show_s_n"
            const val IS_SHOW_PACK = "is_show_pack"
            const val IS_SHOW_LIMIT = "is_show_limit"
            const val IS_SHOW_TASK_SELECTED = "is_show_task_selected"
            const val IS_SHOW_LOST_SELECT = "is_show_lost_select"
            const val IS_SHOW_LOG_ROWS_COUNT = "is_show_log_rows_count"
            const val IS_SHOW_LOG_QTY_SUM = "is_show_log_qty_sum"
            const val IS_SHOW_LOG_ROW_COUNT_SUM = "is_show_log_row_count_sum"
            const val IS_SHOW_TASK_COMMENT = "is_show_task_comment"
            const val IS_SHOW_EGAIS_IMPORTER = "is_show_egais_importer"
            const val IS_SHOW_EGAIS_MANUFACTURER = "is_show_egais_manufacturer"
            const val IS_SHOW_EGAIS_TYPE_ALCO = "is_show_egais_type_alco"
            const val IS_SHOW_EGAIS_PERCENT_ALCO = "is_show_egais_percent_alco"
            const val IS_SHOW_EGAIS_CAPACITY = "is_show_egais_capacity"
            const val IS_SHOW_EGAIS_ALCOCODE = "is_show_egais_alcocode"
            const val IS_CAN_EDIT = "is_can_edit"
            /**
             * The ten attribute flags follow "is_show_attr" + n + "doc_view_entity" for n from 1
             * to 10, with no underscore around the digit, so n = 3 gives
             * "is_show_attr3doc_view_entity". PrintLabel uses "is_show_attribute" + n instead.
             */
            const val IS_SHOW_ATTR1DOC_VIEW_ENTITY = "is_show_attr1doc_view_entity"
            const val IS_SHOW_ATTR2DOC_VIEW_ENTITY = "is_show_attr2doc_view_entity"
            const val IS_SHOW_ATTR3DOC_VIEW_ENTITY = "is_show_attr3doc_view_entity"
            const val IS_SHOW_ATTR4DOC_VIEW_ENTITY = "is_show_attr4doc_view_entity"
            const val IS_SHOW_ATTR5DOC_VIEW_ENTITY = "is_show_attr5doc_view_entity"
            const val IS_SHOW_ATTR6DOC_VIEW_ENTITY = "is_show_attr6doc_view_entity"
            const val IS_SHOW_ATTR7DOC_VIEW_ENTITY = "is_show_attr7doc_view_entity"
            const val IS_SHOW_ATTR8DOC_VIEW_ENTITY = "is_show_attr8doc_view_entity"
            const val IS_SHOW_ATTR9DOC_VIEW_ENTITY = "is_show_attr9doc_view_entity"
            const val IS_SHOW_ATTR10DOC_VIEW_ENTITY = "is_show_attr10doc_view_entity"
            const val DOC_ID = "doc_id"
        }
    }

    object Gs1 {
        const val USE_GS_PARSE = "use_gs_parse"
        /**
         * The value "gs1_ai_is_prefix" has an underscore between gs1 and ai that the constant name
         * GS1AI_IS_PREFIX lacks.
         */
        const val GS1AI_IS_PREFIX = "gs1_ai_is_prefix"
        const val QTY_DEFAULT_LOGIC = "qty_default_logic"
        const val GS1_AI_QTY = "gs1_ai_qty"
        const val GS1_AI_SN = "gs1_ai_sn"
        const val GS1_AI_SN2 = "gs1_ai_sn2"
        const val ADDITIONAL_BARCODE_AI = "additional_barcode_ai"
        const val TAG10_LENGTH = "tag10_length"

        /**
         * Gs1Tag.DATA and Gs1Tag.AII.DATA are both "data". Only the nesting level separates them,
         * not the string.
         */
        object Gs1Tag {
            const val DATA = "data"

            object AII {
                // AI - application identifier
                const val DATA = "data"
                const val CODE = "code"
                const val LENGTH = "length"
                const val FLOAT_LENGTH = "float_length"
                const val USE_AS_QTY = "use_as_qty"
                const val AS_QTY = "as_qty"
                const val USE_AS_SN = "use_as_sn"
                /**
                 * The value "as_s_n" differs from USE_AS_SN's "use_as_sn" by more than the "use_"
                 * prefix. Stripping "use_" from "use_as_sn" gives "as_sn", which is not this key.
                 */
                const val AS_SN = "as_s_n"
                const val USE_AS_SN2 = "use_as_sn2"
            }
        }
    }

    object Template {
        /**
         * Template holds five flat keys with no nested objects.
         */
        const val USE_PACK_CONDITION_IN_DOC = "use_pack_condition_in_doc"
        const val AUTO_COMMIT_PALLET = "auto_commit_pallet"
        const val AUTO_COMMIT_BOX = "auto_commit_box"
        const val MANUAL_ENTER_QTY = "manual_enter_qty"
        const val IS_SHOW_FILTER_IN_DOC = "is_show_filter_in_doc"
    }

    object Sound {
        /**
         * SOUND_LIST pairs by name with SoundSettingsItem. That object's TYPE is again the shared
         * string "type".
         */
        const val SOUND_LIST = "sound_list"

        object SoundSettingsItem {
            const val TYPE = "type"
            const val FILENAME = "filename"
            const val IS_ENABLED = "is_enabled"
        }
    }

    object PrintLabel {
        // Настройки печати этикеток
        const val IS_SHOW_ART_NAME = "is_show_art_name"
        const val IS_SHOW_PRICE = "is_show_price"
        const val IS_SHOW_LIMIT = "is_show_limit"
        const val IS_SHOW_BARCODE = "is_show_barcode"
        const val IS_SHOW_UNIT = "is_show_unit"
        const val IS_SHOW_ATTRIBUTE1 = "is_show_attribute1"
        const val IS_SHOW_ATTRIBUTE2 = "is_show_attribute2"
        const val IS_SHOW_ATTRIBUTE3 = "is_show_attribute3"
        const val IS_SHOW_ATTRIBUTE4 = "is_show_attribute4"
        const val IS_SHOW_ATTRIBUTE5= "is_show_attribute5"
        const val IS_SHOW_ATTRIBUTE6 = "is_show_attribute6"
        const val IS_SHOW_ATTRIBUTE7 = "is_show_attribute7"
        const val IS_SHOW_ATTRIBUTE8 = "is_show_attribute8"
        const val IS_SHOW_ATTRIBUTE9 = "is_show_attribute9"
        const val IS_SHOW_ATTRIBUTE10 = "is_show_attribute10"
        const val IS_SHOW_PRICE_DISCOUNT = "is_show_price_discount"
    }

    object Egais {
        // Настройки обмена с ЕГАИС
        const val INN = "inn"
        /**
         * "password" repeats the value of AccountingExchange.Online.PASSWORD and every Ftp
         * PASSWORD. INN here is "inn", distinct from Docs.DEFAULT_INN's "default_inn".
         */
        const val PASSWORD = "password"
        const val ANTICAPTCHA = "anticaptcha"
        const val USE_ANTICAPTCHA = "use_anticaptcha"
    }

    object Db {
        // Настройки базы данных
        const val AUTO_EXPORT_DB_PATH = "auto_export_db_path"
        const val IS_USE_AUTO_EXPORT_DB = "is_use_auto_export_db"
    }

    object OnlineCatalog {
        // Настройки онлайн каталога
        const val RATE_GOODS_ID = "rate_goods_id"
        const val NATIONAL_CATALOG_API_KEY = "national_catalog_api_key"
    }

    object BarcodeTemplates {
        // Настройки шаблонов генерации бар кодов ШК
        const val SN_IS_PREFIX = "sn_is_prefix"
        const val UNLOAD_FULL_BC = "unload_full_bc"
    }
}
