/*
 * Binds each hotkey action to a fixed location and type and resolves its display title. Each
 * constant passes both values as named constructor arguments, so the pairing is set at declaration
 * and never changes at runtime. stringValue maps the constant to a string resource and reads that
 * resource through the given ResourcesProvider. Of the seventeen constants, seven use
 * HotkeyLocation.IN_MAIN and ten use HotkeyLocation.IN_DOCUMENT, and all seventeen use
 * HotkeyType.OPERATIONS.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Both values are vals set once per constant, so DOC_PRINT, for example, always reports
 * IN_DOCUMENT and OPERATIONS.
 */
enum class HotkeyAction(
    val location: HotkeyLocation,
    val type: HotkeyType
) {
    /**
     * This constant and the six OPEN_OPERATION_ constants after it, down to
     * OPEN_OPERATION_CHECK_KI, use IN_MAIN.
     */
    OPEN_OPERATION_LOAD_DATA(
        location = HotkeyLocation.IN_MAIN,
        type = HotkeyType.OPERATIONS
    ),
    OPEN_OPERATION_FAST_ACCESS(
        location = HotkeyLocation.IN_MAIN,
        type = HotkeyType.OPERATIONS
    ),
    OPEN_OPERATION_PRINT(
        location = HotkeyLocation.IN_MAIN,
        type = HotkeyType.OPERATIONS
    ),
    OPEN_OPERATION_SCANNER(
        location = HotkeyLocation.IN_MAIN,
        type = HotkeyType.OPERATIONS
    ),
    OPEN_OPERATION_LICENSES(
        location = HotkeyLocation.IN_MAIN,
        type = HotkeyType.OPERATIONS
    ),
    OPEN_OPERATION_FIND_ART(
        location = HotkeyLocation.IN_MAIN,
        type = HotkeyType.OPERATIONS
    ),
    OPEN_OPERATION_CHECK_KI(
        location = HotkeyLocation.IN_MAIN,
        type = HotkeyType.OPERATIONS
    ),
    /**
     * From here to the end every constant uses IN_DOCUMENT. The semicolon after DOC_TAKE_TO_WORK
     * is required because the enum body goes on to declare a function.
     */
    DOC_UNLOAD(
        location = HotkeyLocation.IN_DOCUMENT,
        type = HotkeyType.OPERATIONS
    ),
    DOC_PRINT(
        location = HotkeyLocation.IN_DOCUMENT,
        type = HotkeyType.OPERATIONS
    ),
    DOC_PIN_UNPIN(
        location = HotkeyLocation.IN_DOCUMENT,
        type = HotkeyType.OPERATIONS
    ),
    DOC_CLEAR_DATA(
        location = HotkeyLocation.IN_DOCUMENT,
        type = HotkeyType.OPERATIONS
    ),
    DOC_DELETE(
        location = HotkeyLocation.IN_DOCUMENT,
        type = HotkeyType.OPERATIONS
    ),
    DOC_CANCEL_ROW(
        location = HotkeyLocation.IN_DOCUMENT,
        type = HotkeyType.OPERATIONS
    ),
    DOC_CHANGE_OPERATION_TYPE(
        location = HotkeyLocation.IN_DOCUMENT,
        type = HotkeyType.OPERATIONS
    ),
    DOC_CHANGE_FAST_SCAN_MODE(
        location = HotkeyLocation.IN_DOCUMENT,
        type = HotkeyType.OPERATIONS
    ),
    DOC_CHANGE_MANUAL_ENTER_MODE(
        location = HotkeyLocation.IN_DOCUMENT,
        type = HotkeyType.OPERATIONS
    ),
    DOC_TAKE_TO_WORK(
        location = HotkeyLocation.IN_DOCUMENT,
        type = HotkeyType.OPERATIONS
    );

    /**
     * The when has no else branch, so it must name every constant. Adding a constant without a
     * matching resource here stops the build rather than failing at runtime.
     */
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                OPEN_OPERATION_LOAD_DATA -> R.string.title_settings_hotkey_action_open_operation_load_data
                OPEN_OPERATION_FAST_ACCESS -> R.string.title_settings_hotkey_action_open_operation_fast_access
                OPEN_OPERATION_PRINT -> R.string.title_settings_hotkey_action_open_operation_print
                OPEN_OPERATION_SCANNER -> R.string.title_settings_hotkey_action_open_operation_scanner
                OPEN_OPERATION_LICENSES -> R.string.title_settings_hotkey_action_open_operation_licenses
                OPEN_OPERATION_FIND_ART -> R.string.title_settings_hotkey_action_open_operation_find_art
                OPEN_OPERATION_CHECK_KI -> R.string.title_settings_hotkey_action_open_operation_check_ki
                DOC_UNLOAD -> R.string.title_settings_hotkey_action_doc_unload
                DOC_PRINT -> R.string.title_settings_hotkey_action_doc_print
                DOC_PIN_UNPIN -> R.string.title_settings_hotkey_action_doc_pin_unpin
                DOC_CLEAR_DATA -> R.string.title_settings_hotkey_action_doc_clear_data
                DOC_DELETE -> R.string.title_settings_hotkey_action_doc_delete
                DOC_CANCEL_ROW -> R.string.title_settings_hotkey_action_doc_cancel_row
                // From here the resource names do not repeat the constant names.
                // DOC_CHANGE_OPERATION_TYPE reads select_insert, DOC_CHANGE_FAST_SCAN_MODE reads
                // switch_filter, and DOC_CHANGE_MANUAL_ENTER_MODE reads enter_qty.
                DOC_CHANGE_OPERATION_TYPE -> R.string.title_settings_hotkey_action_doc_select_insert
                DOC_CHANGE_FAST_SCAN_MODE -> R.string.title_settings_hotkey_action_doc_switch_filter
                DOC_CHANGE_MANUAL_ENTER_MODE -> R.string.title_settings_hotkey_action_doc_enter_qty
                DOC_TAKE_TO_WORK -> R.string.title_settings_hotkey_action_doc_take_to_work
            }
        )
    }
}
