/*
 * Defines the string keys that name settings entries and their groups, as nested objects that
 * mirror a tree. Top sections such as Base, Data, Service and Device declare entry keys, and each
 * nested object holds the keys of one group under such an entry. Most keys are built with string
 * templates from an enclosing constant, so a key's text spells its path, and changing a parent
 * string changes every key derived from it. All values are compile-time constants, with no state
 * and no logic, so there is no call order to keep.
 */
package com.galnodex.datamobilex.repositories.settings.ref

/**
 * Kotlin allows a const val string template only over other constants, so every key here is fixed
 * at compile time and inlined where it is used. A template that referenced a non-const value would
 * not compile.
 */
object SettingsItemConst {
    /**
     * MAIN is a bare literal with no section prefix, unlike the keys in the nested objects below.
     */
    const val MAIN = "MAIN"

    /**
     * Dashboard shows the basic pattern used throughout: SETUP_BLOCKS is ID plus a suffix and
     * resolves to "DASHBOARD_SETUP_BLOCKS".
     */
    object Dashboard {
        const val ID = "DASHBOARD"
        const val SETUP_BLOCKS = "${ID}_SETUP_BLOCKS"
    }

    /**
     * Base declares four entry keys, and each nested object below takes one of them and appends
     * "_GROUP" to form its own ID. For example, FAST_ACCESS "BASE_FAST_ACCESS" gives FastAccess.ID
     * "BASE_FAST_ACCESS_GROUP". Nested objects read these outer constants by their simple name.
     */
    object Base {
        const val ID = "BASE"
        const val KEYS = "${ID}_KEYS"
        const val UI = "${ID}_UI"
        const val FAST_ACCESS = "${ID}_FAST_ACCESS"
        const val COMMON = "${ID}_COMMON"

        object FastAccess {
            const val ID = "${FAST_ACCESS}_GROUP"
        }

        /**
         * Apart from ID, the keys here are plain literals with a "DATA_" prefix rather than being
         * built from ID. Renaming Base or Common leaves them unchanged: DEVICE_ID stays
         * "DATA_DEVICE_ID" while Common.ID is "BASE_COMMON_GROUP".
         */
        object Common {
            const val ID = "${COMMON}_GROUP"
            const val IS_NEED_SHOW_HINTS = "DATA_IS_NEED_SHOW_HINTS"
            const val FORM_OPENING_ON_RUN_APP = "DATA_FORM_OPENING_ON_RUN_APP"
            const val OPEN_ON_RUN_APP_TEMPLATE = "DATA_OPEN_ON_RUN_APP_TEMPLATE"
            const val POWER_SAVING_MODE = "DATA_POWER_SAVING_MODE"
            const val DEVICE_ID = "DATA_DEVICE_ID"
            const val CURRENCY = "DATA_CURRENCY"
        }

        /**
         * Ui.ID resolves to "BASE_UI_GROUP", and most keys here append a suffix to it, e.g.
         * APP_ORIENTATION becomes "BASE_UI_GROUP_APP_ORIENTATION". SYSTEM_BARS_VIEW is a literal
         * instead and does not carry that prefix.
         */
        object Ui {
            const val ID = "${UI}_GROUP"
            const val SYSTEM_BARS_VIEW = "DATA_SYSTEM_ELEMENTS_VIEW"
            const val FIELDS = "${ID}_FIELDS"
            const val GENERATE_BARCODE = "${ID}_GENERATE_BARCODE"
            const val SHOW_KEYBOARD_ON_QUANTITY = "${ID}_SHOW_KEYBOARD_ON_QUANTITY"
            const val SHOW_KEYBOARD_TYPE = "${ID}_SHOW_KEYBOARD_TYPE"
            const val ENTER_SN_FROM_KEYBOARD = "${ID}_ENTER_SN_FROM_KEYBOARD"
            const val ART_NAME_OVERFLOW_MODE = "${ID}_ART_NAME_OVERFLOW_MODE"

            const val APP_ORIENTATION = "${ID}_APP_ORIENTATION"

            const val USE_ONLY_NUMBERS_ON_BARCODE_SEARCH = "${ID}_USE_ONLY_NUMBERS_ON_BARCODE_SEARCH"
            const val ATTRIBUTES = "${ID}_SHOW_KEYBOARD_ON_QUANTITY"

            /**
             * Inside Fields a bare ID means Fields.ID, so the three entry keys below name Ui.ID
             * explicitly to hang off the Ui group. DOC_FIELDS is therefore
             * "BASE_UI_GROUP_DOC_FIELDS", while Fields.ID, built from the outer FIELDS, is
             * "BASE_UI_GROUP_FIELDS_GROUP".
             */
            object Fields {
                const val ID = "${FIELDS}_GROUP"
                const val DOC_FIELDS = "${Ui.ID}_DOC_FIELDS"
                const val ARTS_FIELDS = "${Ui.ID}_ARTS_FIELDS"
                const val PRINT_FIELDS = "${Ui.ID}_PRINT_FIELDS"

                /**
                 * Traced through the chain, ARTS_FIELDS is "BASE_UI_GROUP_ARTS_FIELDS", so Arts.ID
                 * is "BASE_UI_GROUP_ARTS_FIELDS_GROUP" and IS_NEED_SHOW_PRICE is
                 * "BASE_UI_GROUP_ARTS_FIELDS_GROUP_IS_NEED_SHOW_PRICE". The numbered attribute
                 * keys (1 to 10) and additional-price keys (1 to 3) differ only by their trailing
                 * number.
                 */
                object Arts {
                    const val ID = "${ARTS_FIELDS}_GROUP"
                    const val IS_NEED_SHOW_PRICE = "${ID}_IS_NEED_SHOW_PRICE"
                    const val IS_NEED_SHOW_REST = "${ID}_IS_NEED_SHOW_REST"

                    const val IS_NEED_SHOW_ATTR_1 = "${ID}_IS_NEED_SHOW_ATTR_1"
                    const val IS_NEED_SHOW_ATTR_2 = "${ID}_IS_NEED_SHOW_ATTR_2"
                    const val IS_NEED_SHOW_ATTR_3 = "${ID}_IS_NEED_SHOW_ATTR_3"
                    const val IS_NEED_SHOW_ATTR_4 = "${ID}_IS_NEED_SHOW_ATTR_4"
                    const val IS_NEED_SHOW_ATTR_5 = "${ID}_IS_NEED_SHOW_ATTR_5"
                    const val IS_NEED_SHOW_ATTR_6 = "${ID}_IS_NEED_SHOW_ATTR_6"
                    const val IS_NEED_SHOW_ATTR_7 = "${ID}_IS_NEED_SHOW_ATTR_7"
                    const val IS_NEED_SHOW_ATTR_8 = "${ID}_IS_NEED_SHOW_ATTR_8"
                    const val IS_NEED_SHOW_ATTR_9 = "${ID}_IS_NEED_SHOW_ATTR_9"
                    const val IS_NEED_SHOW_ATTR_10 = "${ID}_IS_NEED_SHOW_ATTR_10"

                    const val IS_NEED_SHOW_ADDITIONAL_PRICE_1 = "${ID}_IS_NEED_SHOW_ADDITIONAL_PRICE_1"
                    const val IS_NEED_SHOW_ADDITIONAL_PRICE_2 = "${ID}_IS_NEED_SHOW_ADDITIONAL_PRICE_2"
                    const val IS_NEED_SHOW_ADDITIONAL_PRICE_3 = "${ID}_IS_NEED_SHOW_ADDITIONAL_PRICE_3"
                }

                /**
                 * Print keys take Print.ID "BASE_UI_GROUP_PRINT_FIELDS_GROUP" as their prefix.
                 * Because each object's ID differs, the ATTR_n keys here resolve to different
                 * strings from the same-named ATTR_n keys in Arts and Attributes.
                 */
                object Print {
                    const val ID = "${PRINT_FIELDS}_GROUP"
                    const val ART_NAME = "${ID}_ART_NAME"
                    const val BARCODE = "${ID}_BARCODE"
                    const val BARCODE_UNIT = "${ID}_BARCODE_UNIT"
                    const val ART_SN = "${ID}_ART_SN"
                    const val ART_PRICE = "${ID}_ART_PRICE"
                    const val ART_REST = "${ID}_ART_REST"

                    const val ART_PRICE_QTY = "${ID}_ART_PRICE_QTY"
                    const val ART_PRICE_QTY_COPY = "${ID}_ART_PRICE_QTY_COPY"
                    const val ART_PRICE_PROMO = "${ID}_ART_PRICE_PROMO"

                    const val ART_ADDITIONAL_PRICE_1 = "${ID}_ART_ADDITIONAL_PRICE_1"
                    const val ART_ADDITIONAL_PRICE_2 = "${ID}_ART_ADDITIONAL_PRICE_2"
                    const val ART_ADDITIONAL_PRICE_3 = "${ID}_ART_ADDITIONAL_PRICE_3"

                    const val ATTR_1 = "${ID}_ATTR_1"
                    const val ATTR_2 = "${ID}_ATTR_2"
                    const val ATTR_3 = "${ID}_ATTR_3"
                    const val ATTR_4 = "${ID}_ATTR_4"
                    const val ATTR_5 = "${ID}_ATTR_5"
                    const val ATTR_6 = "${ID}_ATTR_6"
                    const val ATTR_7 = "${ID}_ATTR_7"
                    const val ATTR_8 = "${ID}_ATTR_8"
                    const val ATTR_9 = "${ID}_ATTR_9"
                    const val ATTR_10 = "${ID}_ATTR_10"
                }

                /**
                 * DocFields holds only its group key, "BASE_UI_GROUP_DOC_FIELDS_GROUP", built from
                 * the DOC_FIELDS entry above.
                 */
                object DocFields {
                    const val ID = "${DOC_FIELDS}_GROUP"
                }
            }

            object GenerateBarcode {
                /**
                 * Resolves to "BASE_UI_GROUP_GENERATE_BARCODE_GROUP", and PARAM_1 to PARAM_3
                 * append "_PARAM_n" to it.
                 */
                const val ID = "${GENERATE_BARCODE}_GROUP"
                const val PARAM_1 = "${ID}_PARAM_1"
                const val PARAM_2 = "${ID}_PARAM_2"
                const val PARAM_3 = "${ID}_PARAM_3"
            }

            /**
             * ATTR_SOURCE and the numbered keys append to Attributes.ID, which is built from the
             * outer ATTRIBUTES constant rather than directly from Ui.ID.
             */
            object Attributes {
                const val ID = "${ATTRIBUTES}_GROUP"
                const val ATTR_SOURCE = "${ID}_ATTR_SOURCE"

                const val ATTR_1 = "${ID}_ATTR_1"
                const val ATTR_2 = "${ID}_ATTR_2"
                const val ATTR_3 = "${ID}_ATTR_3"
                const val ATTR_4 = "${ID}_ATTR_4"
                const val ATTR_5 = "${ID}_ATTR_5"
                const val ATTR_6 = "${ID}_ATTR_6"
                const val ATTR_7 = "${ID}_ATTR_7"
                const val ATTR_8 = "${ID}_ATTR_8"
                const val ATTR_9 = "${ID}_ATTR_9"
                const val ATTR_10 = "${ID}_ATTR_10"

                const val ADDITIONAL_PRICE_1 = "${ID}_ADDITIONAL_PRICE_1"
                const val ADDITIONAL_PRICE_2 = "${ID}_ADDITIONAL_PRICE_2"
                const val ADDITIONAL_PRICE_3 = "${ID}_ADDITIONAL_PRICE_3"
            }
        }

        /**
         * Keys applies the entry-then-group pattern two levels deep. Keys.ID is "BASE_KEYS_GROUP",
         * HOTKEYS is "BASE_KEYS_GROUP_LIST", Hotkeys.ID is "BASE_KEYS_GROUP_LIST_GROUP", and
         * Hotkeys.MAIN is "BASE_KEYS_GROUP_LIST_GROUP_MAIN". The constant HOTKEYS carries the
         * suffix LIST, not its own name.
         */
        object Keys {
            const val ID = "${KEYS}_GROUP"
            const val HOTKEYS = "${ID}_LIST"
            const val REMAP = "${ID}_REMAP"

            object Hotkeys {
                const val ID = "${HOTKEYS}_GROUP"
                const val MAIN = "${ID}_MAIN"
                const val DOC = "${ID}_DOC"
            }

            object Remap {
                const val ID = "${REMAP}_GROUP"
                const val NOTIFICATION = "${ID}_NOTIFICATION"
                const val BASE = "${ID}_BASE"

                /**
                 * Inside Remap, the simple name Base means this nested object, not the outer Base
                 * section, and BASE in its ID is Remap.BASE. So Remap.Base.ID is
                 * "BASE_KEYS_GROUP_REMAP_GROUP_BASE_GROUP" and SCAN ends in "_BASE_GROUP_SCAN".
                 * From outside, this object is reached as Base.Keys.Remap.Base.
                 */
                object Base {
                    const val ID = "${BASE}_GROUP"
                    const val SCAN = "${ID}_SCAN"
                    const val BACK = "${ID}_BACK"
                    const val ENTER = "${ID}_ENTER"
                    const val RFID = "${ID}_RFID"
                }

                /**
                 * This Notification object is separate from UserNotification.Notification despite
                 * the same simple name. Its ID is
                 * "BASE_KEYS_GROUP_REMAP_GROUP_NOTIFICATION_GROUP", and the three action keys
                 * append to that.
                 */
                object Notification {
                    const val ID = "${NOTIFICATION}_GROUP"
                    const val POSITIVE_ACTION = "${ID}_POSITIVE_ACTION"
                    const val NEGATIVE_ACTION = "${ID}_NEGATIVE_ACTION"
                    const val NEUTRAL_ACTION = "${ID}_NEUTRAL_ACTION"
                }
            }
        }
    }

    /**
     * Data's entry keys are "DATA_DOCS" and "DATA_DICTIONARIES". Literals in Base.Common and the
     * Docs entry keys also start with "DATA_", so a key's prefix does not always match the object
     * it is declared in.
     */
    object Data {
        const val ID = "DATA"
        const val DOCS = "${ID}_DOCS"
        const val DICTIONARIES = "${ID}_DICTIONARIES"

        object Dictionaries {
            /**
             * ID reuses DICTIONARIES directly with no "_GROUP" suffix, so Dictionaries.ID and
             * Data.DICTIONARIES are the same string "DATA_DICTIONARIES". Every key here hangs off
             * that string, e.g. AUTOLOAD_BOOKS is "DATA_DICTIONARIES_AUTOLOAD_BOOKS".
             */
            const val ID = DICTIONARIES
            const val AUTOLOAD_BOOKS = "${ID}_AUTOLOAD_BOOKS"
            const val ART_LOAD_IMAGES_MODE = "${ID}_ART_LOAD_IMAGES_MODE"
            const val IS_NEED_AUTO_DELETE_ART_IMAGES = "${ID}_IS_NEED_AUTO_DELETE_ART_IMAGES"
            const val DAYS_BEFORE_AUTO_DELETE_ART_IMAGES = "${ID}_DAYS_BEFORE_AUTO_DELETE_ART_IMAGES"
            const val SEARCH_ART_BY_BARCODE = "${ID}_SEARCH_ART_BY_BARCODE"
            const val PRICE_CHECKER_MODE = "${ID}_IS_PRICE_CHECKER_MODE"
            const val BATCH_LOADING_MODE = "${ID}_BATCH_LOADING_MODE"
        }

        /**
         * Docs.ID is "DATA_DOCS_GROUP". The six entry keys below are literals, and the sub-group
         * IDs are built from Docs.ID rather than from them. So Docs.COMMON is "DATA_COMMON" while
         * Common.ID is "DATA_DOCS_GROUP_COMMON_GROUP"; the entry key and its group ID share no
         * prefix.
         */
        object Docs {
            const val ID = "${DOCS}_GROUP"

            const val COMMON = "DATA_COMMON"
            const val FAST_ACTIONS = "DATA_FAST_ACTIONS"
            const val FEATURES = "DATA_FEATURES"
            const val NAVIGATION = "DATA_NAVIGATION"
            const val VERIFY = "DATA_VERIFY"
            const val PACK = "DATA_PACK"

            object Common {
                /**
                 * Inside Common a bare ID would mean this very constant, which cannot refer to
                 * itself while being defined, so the template names Docs.ID. The later keys here
                 * use the bare ID, e.g. NEW_DOCS_POLLING_TIME is
                 * "DATA_DOCS_GROUP_COMMON_GROUP_NEW_DOCS_POLLING_TIME".
                 */
                const val ID = "${Docs.ID}_COMMON_GROUP"
                const val NEW_DOCS_POLLING_TIME = "${ID}_NEW_DOCS_POLLING_TIME"
                const val NOTIFY_WHEN_DOC_FULLY_COMPLETED = "${ID}_NOTIFY_WHEN_DOC_FULLY_COMPLETED"
                const val REFRESH_DOC_AFTER_SCAN = "${ID}_REFRESH_DOC_AFTER_SCAN"
                const val PAGINATION_MAX_ROWS_COUNT = "${ID}_PAGINATION_MAX_ROWS_COUNT"
                const val LOAD_ROWS_WITH_DOC = "${ID}_LOAD_ROWS_WITH_DOC"
                const val CREATE_DOC_BARCODE = "${ID}_CREATE_DOC_BARCODE"
                const val CHANGE_PACK_BARCODE = "${ID}_CHANGE_PACK_BARCODE"
                const val UNLOAD_BARCODE = "${ID}_UNLOAD_BARCODE"
                const val IS_USE_CREATE_DOC_BARCODE = "${ID}_IS_USE_CREATE_DOC_BARCODE"
                const val IS_USE_CHANGE_PACK_BARCODE = "${ID}_IS_USE_CHANGE_PACK_BARCODE"
                const val IS_USE_UNLOAD_BARCODE = "${ID}_IS_USE_UNLOAD_BARCODE"
                const val IS_USE_UNLOAD_PAGINATION = "${ID}_IS_USE_UNLOAD_PAGINATION"
                const val UNLOAD_ALL_DETAILS_WITH_DOC = "${ID}_UNLOAD_ALL_DETAILS_WITH_DOC"
                const val AUTO_DELETE_UNLOAD_DOCS_HOUR = "${ID}_AUTO_DELETE_UNLOAD_DOCS_HOUR"
                const val LOAD_DOCS_MODE = "${ID}_LOAD_DOCS_MODE"
                const val REFRESH_DOC_ART_REST = "${ID}_REFRESH_DOC_ART_REST"
            }

            object FastActions {
                const val ID = "${Docs.ID}_FAST_ACTION_GROUP"
                const val ENTER = "${Docs.ID}_VERIFY_GROUP_ENTER"
                const val CLICK = "${Docs.ID}_VERIFY_GROUP_CLICK"
                const val LONG_CLICK = "${Docs.ID}_VERIFY_GROUP_LONG_CLICK"
                const val DOUBLE_CLICK = "${Docs.ID}_VERIFY_GROUP_DOUBLE_CLICK"
            }

            object Pack {
                /**
                 * Pack, Features, Navigation and Verify each qualify Docs.ID for the same reason
                 * as Common. For example, Pack.NUMBER resolves to
                 * "DATA_DOCS_GROUP_PACK_GROUP_NUMBER".
                 */
                const val ID = "${Docs.ID}_PACK_GROUP"
                const val NUMBER = "${ID}_NUMBER"
                const val PREFIX = "${ID}_PREFIX"
            }

            object Features {
                const val ID = "${Docs.ID}_FEATURES_GROUP"
                const val CAN_CHANGE_ART_QTY_IN_LIST = "${ID}_CAN_CHANGE_ART_QTY_IN_LIST"
                const val SN_FILL_LAST_ENTERED = "${ID}_SN_FILL_LAST_ENTERED"
                const val REMAINDER_IN_MANUAL_QTY = "${ID}_REMAINDER_IN_MANUAL_QTY"
                const val LIMIT_BEFORE_MANUAL_QTY = "${ID}_LIMIT_BEFORE_MANUAL_QTY"
                const val AUTO_FILL_SINGLE_SN = "${ID}_AUTO_FILL_SINGLE_SN"
                const val WEIGHT_WITHOUT_BARCODE_COEFF = "${ID}_WEIGHT_WITHOUT_BARCODE_COEFF"
                const val ADD_FORMS_BY_ART = "${ID}_ADD_FORMS_BY_ART"
                const val APPLY_NEW_PRICE_FOR_NEW_ARTS = "${ID}_APPLY_NEW_PRICE_FOR_NEW_ARTS"
                const val IS_SEARCH_RFID_PACK = "${ID}_IS_SEARCH_RFID_PACK"
                const val PRINT_DOC_ACTION = "${ID}_PRINT_DOC_ACTION"
            }

            object Navigation {
                const val ID = "${Docs.ID}_NAVIGATION_GROUP"
                const val FOCUS_ON_LAST_SCAN_ART = "${ID}_FOCUS_ON_LAST_SCAN_ART"
                const val SN_SKIP_QUANTITY_FOR_WEIGHT_ART = "${ID}_SKIP_QUANTITY_FOR_WEIGHT_ART"
                const val SN_SKIP_SCREEN = "${ID}_SN_SKIP_SCREEN"
                const val AUTOMATIC_OPEN_INPUT_FIELDS = "${ID}_AUTOMATIC_OPEN_INPUT_FIELDS"
                const val MOVE_DONE_ROW_TO_END = "${ID}_MOVE_DONE_ROW_TO_END"
                const val EXIT_FROM_CELL_AFTER_COMPLETE = "${ID}_EXIT_FROM_CELL_AFTER_COMPLETE"
            }

            object Verify {
                const val ID = "${Docs.ID}_VERIFY_GROUP"
                const val COMMIT_ART_QUANTITY_BY_SCAN_ACTION = "${ID}_COMMIT_ART_QUANTITY_BY_SCAN_ACTION"
                const val COUNT_DECIMAL_SYMBOLS_IN_QTY = "${ID}_COUNT_DECIMAL_SYMBOLS_IN_QTY"
                const val SN_NOT_EMPTY = "${ID}_SN_NOT_EMPTY"
                const val ART_LENGTH_SN = "${ID}_ART_LENGTH_SN"
                const val ART_SN_FORMAT_DATE_TEMPLATE = "${ID}_ART_SN_FORMAT_DATE_TEMPLATE"
                const val ART_SN_FORMAT_DATE_TEMPLATE_USE = "${ID}_ART_SN_FORMAT_DATE_TEMPLATE_USE"
                const val CAN_COLLECT_UNREGULATED_PACKS = "${ID}_CAN_COLLECT_UNREGULATED_PACKS"
                const val CAN_PACK_SKIP = "${ID}_CAN_PACK_SKIP"
            }
        }
    }

    /**
     * Each Service entry key gets a nested group whose ID is the entry plus "_GROUP".
     * IS_USE_LOGGER resolves to "SERVICE_LOGGER_GROUP_IS_USE", so a constant's name is not always
     * its key's suffix.
     */
    object Service {
        const val ID = "SERVICE"
        const val LOGGER = "${ID}_LOGGER"
        const val DB = "${ID}_DB"
        const val IMPORT_EXPORT_SETTINGS = "${ID}_IMPORT_EXPORT_SETTINGS"

        object Logger {
            const val ID = "${LOGGER}_GROUP"
            const val IS_USE_LOGGER = "${ID}_IS_USE"
            const val IS_NEED_NETWORK_LOG = "${ID}_IS_NEED_NETWORK_LOG"
            const val IS_USE_EXCHANGE_EMULATOR = "${ID}_IS_USE_EXCHANGE_EMULATOR"
            const val KEEP_DATA_IN_DAYS = "${ID}_KEEP_DATA_IN_DAYS"
        }

        object Db {
            /**
             * Db.ID is "SERVICE_DB_GROUP", and IMPORT, EXPORT and CLEAR become
             * "SERVICE_DB_GROUP_IMPORT" and so on.
             */
            const val ID = "${DB}_GROUP"
            const val IMPORT = "${ID}_IMPORT"
            const val EXPORT = "${ID}_EXPORT"
            const val CLEAR = "${ID}_CLEAR"
        }

        object ImportExportSettings {
            const val ID = "${IMPORT_EXPORT_SETTINGS}_GROUP"
        }
    }

    /**
     * The group key is kept as a field here rather than as a nested object's ID, and resolves to
     * "APP_PROFILES_GROUP".
     */
    object AppProfiles {
        const val ID = "APP_PROFILES"
        const val APP_PROFILES_GROUP = "${ID}_GROUP"
    }

    /**
     * Exchange.ID already ends in "_GROUP", so TYPES is "EXCHANGE_GROUP_TYPES" and Types.ID is
     * "EXCHANGE_GROUP_TYPES_GROUP". SYSTEM_DATA ends in "_UNLOAD_SYSTEM_DATA", not its own name.
     */
    object Exchange {
        const val ID = "EXCHANGE_GROUP"
        const val TYPES = "${ID}_TYPES"

        object Types {
            const val ID = "${TYPES}_GROUP"
            const val SYSTEM_DATA = "${ID}_UNLOAD_SYSTEM_DATA"
            const val APP_UPDATE = "${ID}_APP_UPDATE"
            const val ACCOUNTING = "${ID}_ACCOUNTING"
        }
    }

    /**
     * Inside Language, LANGUAGE names the constant, not the object, so LANGUAGE is
     * "LANGUAGE_LANGUAGE" and LANGUAGE_GROUP is "LANGUAGE_LANGUAGE_GROUP". SHOW_BUTTON_IN_SIGNIN
     * is built from ID directly.
     */
    object Language {
        const val ID = "LANGUAGE"
        const val LANGUAGE = "${ID}_LANGUAGE"
        const val LANGUAGE_GROUP = "${LANGUAGE}_GROUP"
        const val SHOW_BUTTON_IN_SIGNIN = "${ID}_SHOW_BUTTON_IN_SIGNIN"
    }

    /**
     * Five entry keys each have a nested group built as entry plus "_GROUP", e.g.
     * RateAndGoods.CODE is "INTEGRATIONS_RATE_AND_GOODS_GROUP_CODE". INTEGRATIONS resolves to
     * "INTEGRATIONS_INTEGRATIONS" and has no nested object here.
     */
    object Integrations {
        const val ID = "INTEGRATIONS"
        const val EGAIS = "${ID}_EGAIS"
        const val CRPT = "${ID}_CRPT"
        const val NATIONAL_CATALOG = "${ID}_NATIONAL_CATALOG"
        const val RATE_AND_GOODS = "${ID}_RATE_AND_GOODS"
        const val FRONTOL = "${ID}_FRONTOL"

        const val INTEGRATIONS = "${ID}_INTEGRATIONS"

        object Frontol {
            const val ID = "${FRONTOL}_GROUP"
            const val CAN_UNLOAD_TO_FRONTOL = "${ID}_CAN_UNLOAD_TO_FRONTOL"
            const val FRONTOL_OPN_PREFIX = "${ID}_FRONTOL_OPN_PREFIX"
        }

        object RateAndGoods {
            const val ID = "${RATE_AND_GOODS}_GROUP"
            const val CODE = "${ID}_CODE"
        }

        object Crpt {
            const val ID = "${CRPT}_GROUP"
            const val INN = "${ID}_INN"
        }

        object NationalCatalog {
            const val ID = "${NATIONAL_CATALOG}_GROUP"
            const val CODE = "${ID}_CODE"
        }

        object Egais {
            const val ID = "${EGAIS}_GROUP"
            const val INN = "${ID}_INN"
            const val PASSWORD = "${ID}_PASSWORD"
            const val IS_USE_ANTICAPTCHA = "${ID}_IS_USE_ANTICAPTCHA"
            const val ANTICAPTCHA_CODE = "${ID}_ANTICAPTCHA_CODE"
        }

    }

    /**
     * The constant PRINT holds "DEVICE_PRINTING", and Printing.ID builds on it as
     * "DEVICE_PRINTING_GROUP".
     */
    object Device {
        const val ID = "DEVICE"


        const val SCAN = "${ID}_SCAN"
        const val PRINT = "${ID}_PRINTING"

        /**
         * Many Scan keys repeat "SCAN" after the group prefix, e.g. VENDOR is
         * "DEVICE_SCAN_GROUP_SCAN_VENDOR". SCANNER_SETTINGS_GROUP places "GROUP" before its suffix
         * ("DEVICE_SCAN_GROUP_GROUP_SCAN_SCANNER_SETTINGS") and is a field here, not a nested
         * object's ID.
         */
        object Scan {
            const val ID = "${SCAN}_GROUP"

            const val VENDOR = "${ID}_SCAN_VENDOR"
            const val GS1 = "${ID}_GS1"
            const val BARCODE_TEMPLATES = "${ID}_BARCODE_TEMPLATES"
            const val UNLOAD_FILL_BARCODE = "${ID}_UNLOAD_FILL_BARCODE"
            const val ADDITIONAL = "${ID}_ADDITIONAL"

            const val USE_EXTERNAL_SCANNER_BY_CURSOR = "${ID}_SCAN_USE_EXTERNAL_SCANNER_BY_CURSOR"
            const val CURSOR_SCANNER_SENSITIVITY = "${ID}_SCAN_CURSOR_SCANNER_SENSITIVITY"
            const val USE_NFC_TO_SCAN = "${ID}_USE_NFC_TO_SCAN"

            const val IS_OPEN_CAMERA_AGAIN = "${ID}_SCAN_IS_OPEN_CAMERA_AGAIN"
            const val SOFT_SCANNER_BUTTON_MODE = "${ID}_SCAN_SOFT_SCANNER_BUTTON_MODE"

            const val SCANNER_SETTINGS = "${ID}_SCAN_SCANNER_SETTINGS"
            const val SCANNER_SETTINGS_GROUP = "${ID}_GROUP_SCAN_SCANNER_SETTINGS"

            const val USE_RFID_SCANNER = "${ID}_SCAN_USE_RFID_SCANNER"
            const val RFID_VENDOR = "${ID}_SCAN_RFID_VENDOR"
            const val RFID_POWER = "${ID}_SCAN_RFID_POWER"

            object Additional {
                /**
                 * Additional.ID is "DEVICE_SCAN_GROUP_ADDITIONAL_GROUP".
                 * IGNORE_DOUBLE_OF_BARCODE_INTERVAL extends the text of IGNORE_DOUBLE_OF_BARCODE
                 * by "_INTERVAL" but is written out in full rather than built from that constant.
                 */
                const val ID = "${ADDITIONAL}_GROUP"

                const val USE_QUEUE_SCAN = "${ID}_USE_QUEUE_SCAN"
                const val USE_SN_FROM_SGTIN = "${ID}_USE_SN_FROM_SGTIN"
                const val PARSE_SGTIN_FROM_RFID = "${ID}_PARSE_SGTIN_FROM_RFID"

                const val VERIFY_KM_FORMAT = "${ID}_VERIFY_KM_FORMAT"
                const val VERIFY_KM_BY_MASK = "${ID}_VERIFY_KM_BY_MASK"

                const val IGNORE_DOUBLE_OF_BARCODE = "${ID}_SCAN_IGNORE_DOUBLE_OF_BARCODE"
                const val IGNORE_DOUBLE_OF_BARCODE_INTERVAL =
                    "${ID}_SCAN_IGNORE_DOUBLE_OF_BARCODE_INTERVAL"

                const val IS_BARCODE_TYPE_AUTO_CONVERT_ENABLED =
                    "${ID}_IS_BARCODE_TYPE_AUTO_CONVERT_ENABLED"

                const val IS_IGNORE_BARCODE_WITH_MIN_INTERVAL =
                    "${ID}_IS_IGNORE_BARCODE_WITH_MIN_INTERVAL"
                const val IGNORE_BARCODE_MIN_INTERVAL =
                    "${ID}_IGNORE_BARCODE_MIN_INTERVAL"

            }

            object Gs1 {
                /**
                 * Gs1.ID resolves to "DEVICE_SCAN_GROUP_GS1_GROUP". AI_CODES_IN_SECOND_SN becomes
                 * "DEVICE_SCAN_GROUP_GS1_GROUP_CODES_IN_SN2", a suffix that differs from its name.
                 */
                const val ID = "${GS1}_GROUP"
                const val AI_CODES_IN_SN = "${ID}_AI_CODES_IN_SN"
                const val AI_CODES_IN_SECOND_SN = "${ID}_CODES_IN_SN2"
                const val AI_CODES_IN_QTY = "${ID}_AI_CODES_IN_QTY"
                const val AI_CODE_IS_PREFIX = "${ID}_AI_CODE_IS_PREFIX"
                const val AI_TAG_10_LENGTH = "${ID}_AI_TAG_10_LENGTH"
                const val ADDITIONAL_BARCODE_AI_CODE = "${ID}_ADDITIONAL_BARCODE_AI_CODE"
                const val USE_GS_PARSE = "${ID}_USE_GS_PARSE"
            }

            object BarcodeTemplates {
                const val ID = "${BARCODE_TEMPLATES}_GROUP"
                const val SN_TO_PREFIX = "${ID}_SN_TO_PREFIX"
            }
        }

        /**
         * Most Printing keys append to Printing.ID, e.g. ENCODING is
         * "DEVICE_PRINTING_GROUP_ENCODING".
         */
        object Printing {
            const val ID = "${PRINT}_GROUP"

            const val DEFAULT_KM_PRINTER = "${ID}_DEFAULT_KM_PRINTER"
            const val DEFAULT_PRINTER = "${ID}_DEFAULT_PRINTER"
            const val IS_TSC_PRINTER = "${ID}_IS_TSC_PRINTER"
            const val PRINT_TYPE = "${ID}_PRINT_TYPE"
            const val ENCODING = "${ID}_ENCODING"
            const val ROW_LENGTH = "${ID}_ROW_LENGTH"
            const val IS_USE_LINE_BREAK = "${ID}_IS_USE_LINE_BREAK"
            const val IS_NEED_SAVE_FILE_TO_EXCHANGE_DIR = "${ID}_IS_NEED_SAVE_FILE_TO_EXCHANGE_DIR"
            const val BLUETOOTH_CONNECT_TIMEOUT = "${ID}_BLUETOOTH_CONNECT_TIMEOUT"
            const val PRINT_LABEL_QTY_IN_DOC = "${ID}_PRINT_LABEL_QTY_IN_DOC"
            const val TEMPLATES_CATEGORY = "${ID}_TEMPLATES_CATEGORY"
            const val TEMPLATES = "${ID}_TEMPLATES"
            const val CONTROL_SYMBOL_GS1 = "${ID}_CONTROL_SYMBOL_GS1"

            object Templates {
                /**
                 * Templates builds on PRINT rather than Printing.ID, giving
                 * "DEVICE_PRINTING_TEMPLATES_GROUP". That differs from Printing.TEMPLATES, which
                 * is "DEVICE_PRINTING_GROUP_TEMPLATES"; KIZ, for example, resolves to
                 * "DEVICE_PRINTING_TEMPLATES_GROUP_KIZ".
                 */
                const val ID = "${PRINT}_TEMPLATES_GROUP"
                const val ART = "${ID}_ART"
                const val PROMO_ART = "${ID}_PROMO_ART"
                const val BARCODE_COPY = "${ID}_BARCODE_COPY"
                const val DOC = "${ID}_DOC"
                const val DOC_PACK = "${ID}_DOC_PACK"
                const val ART_IN_DOC = "${ID}_ART_IN_DOC"
                const val KIZ = "${ID}_KIZ"
            }
        }
    }

    object Developer {
        const val ID = "DEVELOPER"
        const val CLOUD = "${ID}_CLOUD"
        /**
         * The template repeats ID twice, so the value is "DEVELOPER_DEVELOPER_GROUP".
         */
        const val DEVELOPER_GROUP = "${ID}_${ID}_GROUP"
    }

    /**
     * NOTIFICATION is "USER_NOTIFICATIONS_NOTIFICATIONS" and Notification.ID adds "_GROUP".
     * Push.ID then becomes "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_PUSH_GROUP", with its four keys
     * appended to that.
     */
    object UserNotification {
        const val ID = "USER_NOTIFICATIONS"
        const val NOTIFICATION = "${ID}_NOTIFICATIONS"

        object Notification {
            const val ID = "${NOTIFICATION}_GROUP"
            const val PUSH = "${ID}_PUSH"
            const val NOTIFY_FOR_NEW_DATA = "${ID}_FOR_NEW_DATA"
            const val ART_ON_EXPIRY = "${ID}_ART_ON_EXPIRY"
            const val DOC_MAX_EXPIRY = "${ID}_DOC_MAX_EXPIRY"
            const val ON_EGAIS_PART_ART = "${ID}_ON_EGAIS_PART_ART"
            /**
             * The suffix differs from the constant name: this resolves to
             * "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_HIDE_ERROR_BOTTOM_SHEET".
             */
            const val ERROR_SNACKBAR_DURATION_TIME = "${ID}_HIDE_ERROR_BOTTOM_SHEET"
            const val SOUNDS = "${ID}_SOUNDS"
            const val SHOW_SERVER_STATE = "${ID}_SHOW_SERVER_STATE"

            object Push {
                const val ID = "${PUSH}_GROUP"
                const val NEW_DOCS_ENABLED = "${ID}_NEW_DOCS_ENABLED"
                const val NEW_DOCS_INTERVAL = "${ID}_NEW_DOCS_INTERVAL"
                const val NEW_BOOKS_ENABLED = "${ID}_NEW_BOOKS_ENABLED"
                const val NEW_BOOKS_INTERVAL = "${ID}_NEW_BOOKS_INTERVAL"
            }

            /**
             * Most sounds come as a pair: an event key on Sounds.ID and a "_FILE" key built from
             * that event key. For example, SCAN_ERROR is
             * "USER_NOTIFICATIONS_NOTIFICATIONS_GROUP_SOUNDS_GROUP_SCAN_ERROR" and SCAN_ERROR_FILE
             * is that plus "_FILE". SUCCESS_OPERATION_FILE and OTHER_NOTIFICATION_FILE have only
             * the file key.
             */
            object Sounds {
                const val ID = "${SOUNDS}_GROUP"
                const val USE_SOUNDS = "${ID}_USE_SOUNDS"

                const val SUCCESS_SCAN_BARCODE = "${ID}_SUCCESS_SCAN_BARCODE"
                const val SUCCESS_SCAN_BARCODE_FILE = "${SUCCESS_SCAN_BARCODE}_FILE"
                const val SCAN_ERROR = "${ID}_SCAN_ERROR"
                const val SCAN_ERROR_FILE = "${SCAN_ERROR}_FILE"
                const val SUCCESS_OPERATION_FILE = "${ID}_SUCCESS_OPERATION_FILE"
                const val DELETE_DOCS = "${ID}_DELETE_DOCS"
                const val DELETE_DOCS_FILE = "${DELETE_DOCS}_FILE"
                const val NEW_DOCS = "${ID}_NEW_DOCS"
                const val NEW_DOCS_FILE = "${NEW_DOCS}_FILE"
                const val NEW_GROUP_ROWS = "${ID}_NEW_GROUP_ROWS"
                const val NEW_GROUP_ROWS_FILE = "${NEW_GROUP_ROWS}_FILE"
                const val OTHER_NOTIFICATION_FILE = "${ID}_OTHER_NOTIFICATION_FILE"
                const val PART_EGAIS_ART = "${ID}_PART_EGAIS_ART"
                const val PART_EGAIS_ART_FILE = "${PART_EGAIS_ART}_FILE"
                const val REMOTE_EXCEPTION = "${ID}_REMOTE_EXCEPTION"
                const val REMOTE_EXCEPTION_FILE = "${REMOTE_EXCEPTION}_FILE"
                const val SCANNER_OK = "${ID}_SCANNER_OK"
                const val SCANNER_OK_FILE = "${SCANNER_OK}_FILE"
                const val SUCCESS_SCAN_CELL = "${ID}_SUCCESS_SCAN_CELL"
                const val SUCCESS_SCAN_CELL_FILE = "${SUCCESS_SCAN_CELL}_FILE"
                const val SUCCESS_CELL = "${ID}_SUCCESS_CELL"
                const val SUCCESS_CELL_FILE = "${SUCCESS_CELL}_FILE"
                const val SUCCESS_ROW = "${ID}_SUCCESS_ROW"
                const val SUCCESS_ROW_FILE = "${SUCCESS_ROW}_FILE"
                const val SUCCESS_DOC = "${ID}_SUCCESS_DOC"
                const val SUCCESS_DOC_FILE = "${SUCCESS_DOC}_FILE"
                const val UNKNOWN_BARCODE = "${ID}_UNKNOWN_BARCODE"
                const val UNKNOWN_BARCODE_FILE = "${UNKNOWN_BARCODE}_FILE"
                const val ERROR = "${ID}_ERROR"
                const val ERROR_FILE = "${ERROR}_FILE"
            }
        }
    }
}
