/*
 * Keys in device_settings for scanner input filtering, NFC, RFID, cursor mode, and the selected
 * scanner and RFID devices.
 */
package com.galnodex.datamobilex.data.sp.consts

object DeviceSettingsConst {
    const val SP_NAME = "device_settings"
    /**
     * Each interval key pairs with an IS_ flag that turns it on, so
     * ignore_double_of_barcode_interval goes with is_need_ignore_double_of_barcode.
     */
    const val IGNORE_BARCODE_MIN_INTERVAL = "ignore_barcode_min_interval"
    const val IS_IGNORE_BARCODE_WITH_MIN_INTERVAL = "is_ignore_barcode_with_min_interval"
    const val IGNORE_DOUBLE_OF_BARCODE_INTERVAL = "ignore_double_of_barcode_interval"
    const val IS_NEED_IGNORE_DOUBLE_OF_BARCODE = "is_need_ignore_double_of_barcode"
    const val USE_NFC_TO_SCAN = "use_nfc_to_scan"
    const val IS_USE_SCANNER_AS_CURSOR_MODE = "is_use_scanner_as_cursor_mode"
    const val IS_USE_RFID = "is_use_rfid"
    const val IS_BARCODE_TYPE_AUTO_CONVERT_ENABLED = "is_barcode_type_auto_convert_enabled"
    const val SCANNER_CURSOR_MODE_SENSITIVITY = "scanner_cursor_mode_sensitivity"
    const val BARCODE_SCANNER_DEVICE = "barcode_scanner_device"
    const val RFID_DEVICE = "rfid_device"
}
