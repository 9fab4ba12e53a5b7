/*
 * Holds nothing but string constants, arranged by nested singleton objects into a tree whose three
 * roots, Base, Select and Insert, each carry section keys and group objects. In most groups a
 * section key in the parent has a matching object whose ID is that key's text plus _GROUP, and the
 * object's other keys add their own name to that ID. Select and Insert repeat the same group
 * shapes under their own prefixes. Every member is a const val, so values are inlined where used,
 * there is no state or call order, and an edited string reaches callers only once they are
 * recompiled.
 */
package com.galnodex.datamobilex.repositories.templates.ref

/**
 * Acts only as a namespace; a key is reached by its full path, for example
 * TemplateSettingsItemConst.Select.Pack.INPUT_PACK, whose value is SELECT_PACK_GROUP_INPUT_PACK.
 */
object TemplateSettingsItemConst {
    /**
     * Each section key here pairs with a nested object below: COMMON with Common, MARKING with
     * Marking, EGAIS with Egais, SCANNING with Scanning, MULTI_DOC with MultiDoc, PACK with Pack
     * and DOC_SET_HEADER_FORMS with AdditionalForms.
     */
    object Base {
        /**
         * Section keys extend this value: TEMPLATES_BASE plus _COMMON gives COMMON, and COMMON
         * plus _GROUP gives Common.ID.
         */
        const val ID = "TEMPLATES_BASE"
        const val COMMON = "TEMPLATES_BASE_COMMON"
        const val MARKING = "TEMPLATES_BASE_MARKING"
        const val EGAIS = "TEMPLATES_BASE_EGAIS"
        const val SCANNING = "TEMPLATES_BASE_SCANNING"
        const val MULTI_DOC = "TEMPLATES_BASE_MULTI_DOC"
        const val PACK = "TEMPLATES_BASE_PACK"

        /**
         * Its group is AdditionalForms, not an object of the same name; AdditionalForms.ID is this
         * value with _GROUP appended.
         */
        const val DOC_SET_HEADER_FORMS = "TEMPLATES_BASE_DOC_SET_HEADER_FORMS"


        object AdditionalForms {
            /**
             * Each member below appends its own name to this ID, so ID plus
             * _UPDATE_BOOK_WHEN_OPEN_SELECT gives UPDATE_BOOK_WHEN_OPEN_SELECT.
             */
            const val ID = "TEMPLATES_BASE_DOC_SET_HEADER_FORMS_GROUP"
            const val IS_GROUP_SELECTION_FORMS = "TEMPLATES_BASE_DOC_SET_HEADER_FORMS_GROUP_IS_GROUP_SELECTION_FORMS"
            const val INPUT_DOC_SET_HEADER_FORMS = "TEMPLATES_BASE_DOC_SET_HEADER_FORMS_GROUP_INPUT_DOC_SET_HEADER_FORMS"
            const val UPDATE_BOOK_WHEN_OPEN_SELECT = "TEMPLATES_BASE_DOC_SET_HEADER_FORMS_GROUP_UPDATE_BOOK_WHEN_OPEN_SELECT"
        }

        object MultiDoc {
            const val ID = "TEMPLATES_BASE_MULTI_DOC_GROUP"
            /**
             * MULTIDOC here and Base.MULTI_DOC are different strings,
             * TEMPLATES_BASE_MULTI_DOC_GROUP_MULTIDOC against the section key
             * TEMPLATES_BASE_MULTI_DOC, so an exact-match lookup tells them apart.
             */
            const val MULTIDOC = "TEMPLATES_BASE_MULTI_DOC_GROUP_MULTIDOC"
            const val UPDATE_INTERVAL = "TEMPLATES_BASE_MULTI_DOC_GROUP_UPDATE_INTERVAL"
            const val SOUND_NOTIFICATION = "TEMPLATES_BASE_MULTI_DOC_GROUP_SOUND_NOTIFICATION"
        }

        object Pack {
            /**
             * Equals Base.PACK plus _GROUP; both members extend it, GENERATE_PACK becoming
             * TEMPLATES_BASE_PACK_GROUP_GENERATE_PACK.
             */
            const val ID = "TEMPLATES_BASE_PACK_GROUP"
            const val GENERATE_PACK = "TEMPLATES_BASE_PACK_GROUP_GENERATE_PACK"
            const val ALLOW_PASS_PACK_INPUT = "TEMPLATES_BASE_PACK_GROUP_ALLOW_PASS_PACK_INPUT"
        }

        /**
         * Besides its own keys, this object encloses the Search and Input objects, so their path
         * is Base.Scanning.Search or Base.Scanning.Input, not Base.Search.
         */
        object Scanning {
            const val ID = "TEMPLATES_BASE_SCANNING_GROUP"
            /**
             * SEARCH and INPUT are section keys for the Search and Input groups nested below; they
             * add _SEARCH and _INPUT to Scanning.ID.
             */
            const val SEARCH = "TEMPLATES_BASE_SCANNING_GROUP_SEARCH"
            const val INPUT = "TEMPLATES_BASE_SCANNING_GROUP_INPUT"

        /**
         * Each key after ID is ID's text followed by an underscore and the member's name, as
         * UNIQUE_BARCODES shows.
         */
        object Search {
            const val ID = "{TEMPLATES_BASE_SCANNING_GROUP_SEARCH_GROUP"
            const val UNIQUE_BARCODES = "{TEMPLATES_BASE_SCANNING_GROUP_SEARCH_GROUP_UNIQUE_BARCODES"
            const val WEIGHT_BARCODES_ONLY =
                    "{TEMPLATES_BASE_SCANNING_GROUP_SEARCH_GROUP_WEIGHT_BARCODES_ONLY"
                const val USE_ALL_BARCODES =
                    "{TEMPLATES_BASE_SCANNING_GROUP_SEARCH_GROUP_USE_ALL_BARCODES"
                const val USE_BARCODE_TEMPLATES =
                    "{TEMPLATES_BASE_SCANNING_GROUP_SEARCH_GROUP_USE_BARCODE_TEMPLATES"
                const val USE_ONLINE_CATALOG =
                    "{TEMPLATES_BASE_SCANNING_GROUP_SEARCH_GROUP_USE_ONLINE_CATALOG"
                const val SEARCH_IN_TASK_FIRST =
                    "{TEMPLATES_BASE_SCANNING_GROUP_SEARCH_GROUP_SEARCH_IN_TASK_FIRST"
            }

        /**
         * Built like Search: NEW_ART, INPUT_ART_WITHOUT_SCAN and INPUT_CELL_WITHOUT_SCAN each add
         * their name to ID.
         */
        object Input {
            const val ID = "{TEMPLATES_BASE_SCANNING_GROUP_INPUT_GROUP"
            const val NEW_ART = "{TEMPLATES_BASE_SCANNING_GROUP_INPUT_GROUP_NEW_ART"
            const val INPUT_ART_WITHOUT_SCAN =
                    "{TEMPLATES_BASE_SCANNING_GROUP_INPUT_GROUP_INPUT_ART_WITHOUT_SCAN"
                const val INPUT_CELL_WITHOUT_SCAN =
                    "{TEMPLATES_BASE_SCANNING_GROUP_INPUT_GROUP_INPUT_CELL_WITHOUT_SCAN"
            }
        }

        /**
         * GENERAL is this object's only section key, and the General object nested inside it is
         * its group, reached as Base.Common.General.
         */
        object Common {
            const val ID = "TEMPLATES_BASE_COMMON_GROUP"
            const val GENERAL = "TEMPLATES_BASE_COMMON_GROUP_GENERAL"

        /**
         * Largest group in the file, with nineteen keys besides ID, and every one of their values
         * starts with ID's text.
         */
        object General {
            const val ID = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP"
            const val LOAD_DOC_LOGS = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_LOAD_DOC_LOGS"
            const val NEW_DOC_NOTIFY = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_NEW_DOC_NOTIFY"
            const val CHECK_UNIT_TASK = "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_CHECK_UNIT_TASK"
            const val USE_SECOND_WAREHOUSE =
                    "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_USE_SECOND_WAREHOUSE"
                const val WAREHOUSE_REQUIRED_ON_DOC_CREATE =
                    "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_WAREHOUSE_REQUIRED_ON_DOC_CREATE"
                const val CLIENT_REQUIRED_ON_DOC_CREATE =
                    "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_CLIENT_REQUIRED_ON_DOC_CREATE"
                const val DOC_CREATE_MODE =
                    "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_DOC_CREATE_MODE"
                const val ALLOW_CREATE_DOC_ON_TSD =
                    "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_ALLOW_CREATE"
                const val MANUAL_CHANGE_WAREHOUSE_DISALLOW =
                    "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_MANUAL_CHANGE_WAREHOUSE_DISALLOW"
                const val MANUAL_CHANGE_CLIENT_DISALLOW =
                    "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_MANUAL_CHANGE_CLIENT_DISALLOW"
                const val DELETE_LEFT_TASK_QTY =
                    "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_DELETE_LEFT_TASK_QTY"
                const val LOAD_ARTS_WITH_DOC =
                    "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_LOAD_ARTS_WITH_DOC"
                const val LOAD_ROWS_ON_OPEN_DOC =
                    "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_LOAD_ROWS_ON_OPEN_DOCS"
                const val UNLOAD_INCORRECT_DOC =
                    "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_UNLOAD_INCORRECT_DOC"
                const val UNLOAD_INCORRECT_PLACE_DOC =
                    "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_UNLOAD_INCORRECT_PLACE_DOC"
                const val UNLOAD_DOC_WHEN_TASK_COMPLETES =
                    "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_UNLOAD_DOC_WHEN_TASK_COMPLETES"
                const val UNLOAD_CHILD_DOC_WHEN_TASK_COMPLETES =
                    "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_UNLOAD_CHILD_DOC_WHEN_TASK_COMPLETES"
                const val GET_SN_LIST_FROM_SERVER =
                    "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_GET_SN_LIST_FROM_SERVER"
                /**
                 * UNLOAD_INCORRECT_DOC and UNLOAD_INCORRECT_DOC_ACTION share a prefix but are
                 * distinct keys; a prefix match on the first would also catch this one, so lookups
                 * must compare whole strings.
                 */
                const val UNLOAD_INCORRECT_DOC_ACTION =
                    "{TEMPLATES_BASE_COMMON_GROUP_GENERAL_GROUP_UNLOAD_INCORRECT_DOC_ACTION"
            }
        }

        /**
         * USE_MARKING is a plain key with no group, while VERIFICATIONS and LOGIC are section keys
         * for the Verifications and Logic objects nested below.
         */
        object Marking {
            const val ID = "TEMPLATES_BASE_MARKING_GROUP"
            const val USE_MARKING = "TEMPLATES_BASE_MARKING_GROUP_USE_MARKING"
            const val VERIFICATIONS = "TEMPLATES_BASE_MARKING_GROUP_VERIFICATIONS"
            const val LOGIC = "TEMPLATES_BASE_MARKING_GROUP_LOGIC"

            object Verifications {
                /**
                 * Equals VERIFICATIONS plus _GROUP: TEMPLATES_BASE_MARKING_GROUP_VERIFICATIONS
                 * becomes TEMPLATES_BASE_MARKING_GROUP_VERIFICATIONS_GROUP.
                 */
                const val ID = "TEMPLATES_BASE_MARKING_GROUP_VERIFICATIONS_GROUP"
                const val KM_OWNER_MISMATCH = "TEMPLATES_BASE_MARKING_GROUP_VERIFICATIONS_GROUP_KM_OWNER_MISMATCH"
                const val KM_STATUS_MISMATCH = "TEMPLATES_BASE_MARKING_GROUP_VERIFICATIONS_GROUP_KM_STATUS_MISMATCH"
                const val KM_ALLOWED_STATUSES = "TEMPLATES_BASE_MARKING_GROUP_VERIFICATIONS_GROUP_KM_ALLOWED_STATUSES"
                const val EAN_MATCH_GTIN = "TEMPLATES_BASE_MARKING_GROUP_EAN_MATCH_GTIN"
            }

            /**
             * Shares its simple name with Insert.Common.Logic, yet the two hold different keys, so
             * a file importing both must qualify or alias one of them.
             */
            object Logic {
                const val ID = "TEMPLATES_BASE_MARKING_GROUP_LOGIC_GROUP"
                const val ONLY_MARK_ART = "TEMPLATES_BASE_MARKING_GROUP_ONLY_MARK_ART"
                const val USE_OSU_MODE = "TEMPLATES_BASE_MARKING_GROUP_USE_OSU_MODE"
                const val REQUIRED_PACK_QTY = "TEMPLATES_BASE_MARKING_GROUP_REQUIRED_PACK_QTY"
                const val ALLOW_INPUT_ART_WITHOUT_KM = "TEMPLATES_BASE_MARKING_GROUP_ALLOW_INPUT_ART_WITHOUT_KM"
                const val KM_SEARCH = "TEMPLATES_BASE_MARKING_GROUP_KM_SEARCH"
                const val CHECK_KI_SOURCE = "TEMPLATES_BASE_MARKING_GROUP_CHECK_KI_SOURCE"
                const val EAN_SCAN = "TEMPLATES_BASE_MARKING_GROUP_EAN_SCAN"
                const val SN_SOURCE = "TEMPLATES_BASE_MARKING_GROUP_SN_SOURCE"
                const val NEED_CONFIRM_KM = "TEMPLATES_BASE_MARKING_GROUP_NEED_CONFIRM_KM"
            }
        }

        object Egais {
            /**
             * Flat group: every constant besides ID is ID plus an underscore and its own name,
             * e.g. TEMPLATES_BASE_EGAIS_GROUP_VERSION; VERSION names a key, not a version value.
             */
            const val ID = "TEMPLATES_BASE_EGAIS_GROUP"
            const val USE_EGAIS = "TEMPLATES_BASE_EGAIS_GROUP_USE_EGAIS"
            const val USE_FORM_A = "TEMPLATES_BASE_EGAIS_GROUP_USE_FORM_A"
            const val USE_FORM_B = "TEMPLATES_BASE_EGAIS_GROUP_USE_FORM_B"
            const val COMPARISON = "TEMPLATES_BASE_EGAIS_GROUP_COMPARISON"
            const val CHECK_MARK_ON_PAP = "TEMPLATES_BASE_EGAIS_GROUP_CHECK_MARK_ON_PAP"
            const val ENTER_DATA_MATRIX = "TEMPLATES_BASE_EGAIS_GROUP_ENTER_DATA_MATRIX"
            const val ENTER_PDF417 = "TEMPLATES_BASE_EGAIS_GROUP_ENTER_PDF417"
            const val ENTER_SPILL_DATE = "TEMPLATES_BASE_EGAIS_GROUP_ENTER_SPILL_DATE"
            const val GET_SPILL_DATES_FROM_SERVER = "TEMPLATES_BASE_EGAIS_GROUP_GET_SPILL_DATES_FROM_SERVER"
            const val VERSION = "TEMPLATES_BASE_EGAIS_GROUP_VERSION"
        }
    }

    /**
     * Values start with SELECT; section keys PACK, SN, ADDRESS_STORAGE, COMMON and SCANNING pair
     * with Pack, SerialNumber, AddressStorage, Common and Scan through the _GROUP suffix, while
     * USE_OPERATION_TYPE has no group of its own.
     */
    object Select {
        const val ID = "SELECT"
        const val PACK = "SELECT_PACK"
        const val COMMON = "SELECT_COMMON"
        const val VALIDATIONS = "SELECT_VALIDATIONS"
        const val SCANNING = "SELECT_SCANNING"
        const val SN = "SELECT_SN"
        const val ADDRESS_STORAGE = "SELECT_ADDRESS_STORAGE"
        const val USE_OPERATION_TYPE = "SELECT_USE_OPERATION_TYPE"

        /**
         * Declares the same four names as Insert.Pack in a different order; declaration order
         * changes no value.
         */
        object Pack {
            const val ID = "SELECT_PACK_GROUP"
            const val INPUT_PACK = "SELECT_PACK_GROUP_INPUT_PACK"
            const val VERIFY_PACK_ON_SERVER = "SELECT_PACK_GROUP_VERIFY_PACK_ON_SERVER"
            const val CHECK_PACK_BY_TASK = "SELECT_PACK_GROUP_CHECK_PACK_BY_TASK"
            const val IS_REQUIRE_ENTER_PACK_FOR_CELL = "SELECT_PACK_GROUP_IS_REQUIRE_ENTER_PACK_FOR_CELL"
        }

        object SerialNumber {
            /**
             * SN's value SELECT_SN plus _GROUP gives this ID; members then append their names, as
             * in SELECT_SN_GROUP_SERIAL_MASK.
             */
            const val ID = "SELECT_SN_GROUP"
            const val USE_SERIAL = "SELECT_SN_GROUP_USE_SERIAL"
            const val SERIAL_TYPE = "SELECT_SN_GROUP_SERIAL_TYPE"
            const val SERIAL_MASK = "SELECT_SN_GROUP_SERIAL_MASK"
            const val UNIQUE_SERIALS_ONLY = "SELECT_SN_GROUP_UNIQUE_SERIALS_ONLY"
            const val GROUP_SN_TYPE = "SELECT_SN_GROUP_GROUP_SN_TYPE"
            const val CHECK_SN_BY_TASK = "SELECT_SN_GROUP_CHECK_SERIAL_BY_TASK"
            const val SN_MANUAL_QUANTITY_MODE = "SELECT_SN_GROUP_SN_MANUAL_QUANTITY_MODE"
        }

        /**
         * Constants and nested objects are interleaved here; Kotlin resolves members by name, so
         * Tare can precede TARE, and TARE and CELLS still belong to AddressStorage, not to Tare or
         * Cells.
         */
        object AddressStorage {
            const val ID = "SELECT_ADDRESS_STORAGE_GROUP"

        object Tare {
            /**
             * TARE plus _GROUP: SELECT_ADDRESS_STORAGE_GROUP_TARE becomes
             * SELECT_ADDRESS_STORAGE_GROUP_TARE_GROUP, reached as Select.AddressStorage.Tare.
             */
            const val ID = "SELECT_ADDRESS_STORAGE_GROUP_TARE_GROUP"
            const val USE_TARE_MODE = "SELECT_ADDRESS_STORAGE_GROUP_TARE_GROUP_USE_TARE_MODE"
            const val CAN_HANDLE_WHOLE_TARE = "SELECT_ADDRESS_STORAGE_GROUP_TARE_GROUP_CAN_HANDLE_WHOLE_TARE"
        }

            const val TARE = "SELECT_ADDRESS_STORAGE_GROUP_TARE"
            const val CELLS = "SELECT_ADDRESS_STORAGE_GROUP_CELLS"

        object Cells {
            /**
             * Seven keys, each ID plus its name, for example
             * SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_USE_CELL; Insert.AddressStorage.Cells has
             * the same seven names under INSERT.
             */
            const val ID = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP"
            const val GROUP_CELL_TYPE = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_GROUP_CELL_TYPE"
            const val CELL_INPUT = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_CELL_INPUT"
            const val CELL_TASK_VERIFY = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_CELL_TASK_VERIFY"
            const val WHOLE_CELL_CAN_BE_APPLY = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_WHOLE_CELL_CAN_BE_APPLY"
            const val USE_CELL = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_USE_CELL"
            const val LOAD_CELLS_FROM_SERVER = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_LOAD_CELLS_FROM_SERVER"
            const val ENTER_CELL_POSITION = "SELECT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_ENTER_CELL_POSITION"
        }
        }

        /**
         * This object closes before Validations, so VALIDATIONS here is the section key for
         * Select.Validations, a sibling of Common, while SCAN has no group; Scan pairs with
         * Select.SCANNING instead.
         */
        object Common {
            const val ID = "SELECT_COMMON_GROUP"
            const val REPLACE_ROW_TASK = "SELECT_COMMON_GROUP_REPLACE_ROW_TASK"
            const val PRINT_LABEL = "SELECT_COMMON_GROUP_PRINT_LABEL"
            const val PHOTO_COMMIT = "SELECT_COMMON_GROUP_PHOTO_COMMIT"
            const val KIT_MODE = "SELECT_COMMON_GROUP_KIT_MODE"
            const val SCAN = "SELECT_COMMON_GROUP_SCAN"
            const val VALIDATIONS = "SELECT_COMMON_GROUP_VALIDATIONS"
        }

        object Validations {
            /**
             * Common.VALIDATIONS, SELECT_COMMON_GROUP_VALIDATIONS, plus _GROUP gives this ID,
             * though the object sits directly under Select; its three members each append their
             * name.
             */
            const val ID = "SELECT_COMMON_GROUP_VALIDATIONS_GROUP"
            const val WHEN_PLACE_QTY_EXCEEDED = "SELECT_COMMON_GROUP_VALIDATIONS_GROUP_WHEN_PLACE_QTY_EXCEEDED"
            const val WHEN_TASK_EXCEDED = "SELECT_COMMON_GROUP_VALIDATIONS_GROUP_WHEN_TASK_EXCEDED"
            const val WHEN_REST_EXCEDED = "SELECT_COMMON_GROUP_VALIDATIONS_GROUP_WHEN_REST_EXCEDED"
        }

        object Scan {
            /**
             * Members extend this ID, so VERIFY_ROW_ON_SERVER is
             * SELECT_SCANNING_GROUP_VERIFY_ROW_ON_SERVER; Insert.Scan repeats the same five names.
             */
            const val ID = "SELECT_SCANNING_GROUP"
            const val VERIFY_ROW_ON_SERVER = "SELECT_SCANNING_GROUP_VERIFY_ROW_ON_SERVER"
            const val SENT_COMPLETED_ROW_TO_SERVER = "SELECT_SCANNING_GROUP_SENT_COMPLETED_ROW_TO_SERVER"
            const val ALLOW_MANUAL_QUANTITY_INPUT = "SELECT_SCANNING_GROUP_ALLOW_MANUAL_QUANTITY_INPUT"
            const val WHEN_ART_SCAN = "SELECT_SCANNING_GROUP_WHEN_ART_SCAN"
            const val COMMIT_BY_ENTER_KEY = "SELECT_SCANNING_GROUP_COMMIT_BY_ENTER_KEY"
        }
    }

    /**
     * Values start with INSERT; besides every section Select has, PRINT_LABEL is a top-level key
     * here with no group, whereas Select keeps PRINT_LABEL inside Common.
     */
    object Insert {
        const val ID = "INSERT"
        const val PACK = "INSERT_PACK"
        const val COMMON = "INSERT_COMMON"
        const val ADDRESS_STORAGE = "INSERT_ADDRESS_STORAGE"
        const val USE_OPERATION_TYPE = "INSERT_USE_OPERATION_TYPE"
        const val VALIDATIONS = "INSERT_VALIDATIONS"
        const val SCANNING = "INSERT_SCANNING"
        const val SN = "INSERT_SN"
        const val PRINT_LABEL = "INSERT_PRINT_LABEL"

        object Validations {
            const val ID = "INSERT_VALIDATIONS_GROUPS"
            /**
             * Same three member names as Select.Validations; only the leading text differs, so
             * WHEN_REST_EXCEDED here reads INSERT_VALIDATIONS_GROUPS_WHEN_REST_EXCEDED.
             */
            const val WHEN_PLACE_QTY_EXCEEDED = "INSERT_VALIDATIONS_GROUPS_WHEN_PLACE_QTY_EXCEEDED"
            const val WHEN_TASK_EXCEDED = "INSERT_VALIDATIONS_GROUPS_WHEN_TASK_EXCEDED"
            const val WHEN_REST_EXCEDED = "INSERT_VALIDATIONS_GROUPS_WHEN_REST_EXCEDED"
        }

        object Scan {
            /**
             * Reached as Insert.Scan; this ID is Insert.SCANNING plus _GROUP.
             */
            const val ID = "INSERT_SCANNING_GROUP"
            const val VERIFY_ROW_ON_SERVER = "INSERT_SCANNING_GROUP_VERIFY_ROW_ON_SERVER"
            const val SENT_COMPLETED_ROW_TO_SERVER = "INSERT_SCANNING_GROUP_SENT_COMPLETED_ROW_TO_SERVER"
            const val ALLOW_MANUAL_QUANTITY_INPUT = "INSERT_SCANNING_GROUP_ALLOW_MANUAL_QUANTITY_INPUT"
            const val WHEN_ART_SCAN = "INSERT_COMMON_GROUP_WHEN_ART_SCAN"
            const val COMMIT_BY_ENTER_KEY = "INSERT_SCANNING_GROUP_COMMIT_BY_ENTER_KEY"
        }

        object SerialNumber {
            /**
             * Same seven names as Select.SerialNumber, with SERIAL_MASK listed before SERIAL_TYPE;
             * the order has no effect on any value.
             */
            const val ID = "INSERT_SN_GROUP"
            const val USE_SERIAL = "INSERT_SN_GROUP_USE_SERIAL"
            const val SERIAL_MASK = "INSERT_SN_GROUP_SERIAL_MASK"
            const val SERIAL_TYPE = "INSERT_SN_GROUP_SERIAL_TYPE"
            const val UNIQUE_SERIALS_ONLY = "INSERT_SN_GROUP_UNIQUE_SERIALS_ONLY"
            const val GROUP_SN_TYPE = "INSERT_SN_GROUP_GROUP_SN_TYPE"
            const val CHECK_SN_BY_TASK = "INSERT_SN_GROUP_CHECK_SERIAL_BY_TASK"
            const val SN_MANUAL_QUANTITY_MODE = "INSERT_SN_GROUP_SN_MANUAL_QUANTITY_MODE"
        }

        object Pack {
            const val ID = "INSERT_PACK_GROUP"
            const val VERIFY_PACK_ON_SERVER = "INSERT_PACK_GROUP_VERIFY_PACK_ON_SERVER"
            const val CHECK_PACK_BY_TASK = "INSERT_PACK_GROUP_CHECK_PACK_BY_TASK"
            const val INPUT_PACK = "INSERT_PACK_GROUP_INPUT_PACK"
            const val IS_REQUIRE_ENTER_PACK_FOR_CELL = "INSERT_PACK_GROUP_IS_REQUIRE_ENTER_PACK_FOR_CELL"
        }

        /**
         * Logic is nested midway, yet VALIDATIONS, KIT_MODE, PHOTO_COMMIT and REPLACE_ROW_TASK
         * after it still belong to Common, because Logic closes first. Unlike Select.Common, this
         * object has LOGIC and no PRINT_LABEL.
         */
        object Common {
            const val ID = "INSERT_COMMON_GROUP"
            const val SCAN = "INSERT_COMMON_GROUP_SCAN"
            const val LOGIC = "INSERT_COMMON_GROUP_LOGIC"

        object Logic {
            /**
             * LOGIC plus _GROUP gives INSERT_COMMON_GROUP_LOGIC_GROUP; each of the three members
             * appends its name, e.g. INSERT_BY_TASK.
             */
            const val ID = "INSERT_COMMON_GROUP_LOGIC_GROUP"
            const val SINGLE_ITEM_MOVE = "INSERT_COMMON_GROUP_LOGIC_GROUP_SINGLE_ITEM_MOVE"
            const val SCAN_ART_REPEAT = "INSERT_COMMON_GROUP_LOGIC_GROUP_SCAN_ART_REPEAT"
            const val INSERT_BY_TASK = "INSERT_COMMON_GROUP_LOGIC_GROUP_INSERT_BY_TASK"
        }

            const val VALIDATIONS = "INSERT_COMMON_GROUP_VALIDATIONS"
            const val KIT_MODE = "INSERT_COMMON_GROUP_KIT_MODE"
            const val PHOTO_COMMIT = "INSERT_COMMON_GROUP_PHOTO_COMMIT"
            const val REPLACE_ROW_TASK = "INSERT_COMMON_GROUP_REPLACE_ROW_TASK"
        }

        /**
         * Mirrors Select.AddressStorage, including the TARE and CELLS keys declared between the
         * Tare and Cells objects.
         */
        object AddressStorage {
            const val ID = "INSERT_ADDRESS_STORAGE_GROUP"

        object Tare {
            const val ID = "INSERT_ADDRESS_STORAGE_GROUP_TARE_GROUP"
            const val USE_TARE_MODE = "INSERT_ADDRESS_STORAGE_GROUP_TARE_GROUP_USE_TARE_MODE"
            const val CAN_HANDLE_WHOLE_TARE = "INSERT_ADDRESS_STORAGE_GROUP_TARE_GROUP_CAN_HANDLE_WHOLE_TARE"
        }

            const val TARE = "INSERT_ADDRESS_STORAGE_GROUP_TARE"
            const val CELLS = "INSERT_ADDRESS_STORAGE_GROUP_CELLS"

        object Cells {
            /**
             * INSERT_ADDRESS_STORAGE_GROUP_CELLS plus _GROUP; the seven members match Select's
             * Cells group name for name, each being this ID plus its name.
             */
            const val ID = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP"
            const val GROUP_CELL_TYPE = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_GROUP_CELL_TYPE"
            const val CELL_INPUT = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_CELL_INPUT"
            const val CELL_TASK_VERIFY = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_CELL_TASK_VERIFY"
            const val WHOLE_CELL_CAN_BE_APPLY = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_WHOLE_CELL_CAN_BE_APPLY"
            const val USE_CELL = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_USE_CELL"
            const val LOAD_CELLS_FROM_SERVER = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_LOAD_CELLS_FROM_SERVER"
            const val ENTER_CELL_POSITION = "INSERT_ADDRESS_STORAGE_GROUP_CELLS_GROUP_ENTER_CELL_POSITION"
        }
        }
    }
}
