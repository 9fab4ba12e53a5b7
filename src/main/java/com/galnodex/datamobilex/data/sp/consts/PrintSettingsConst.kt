/*
 * Holds the store name and key strings for print settings. SP_NAME equals
 * SpSetting.PRINT.fileName, so code that uses that SpSetting entry and code that uses these keys
 * address the same file. The string values, not the constant names, are what get written as keys.
 * Renaming a value therefore leaves data saved under the old key unread.
 */
package com.galnodex.datamobilex.data.sp.consts

object PrintSettingsConst {

    const val SP_NAME = "print_settings"

    const val ENCODING = "encoding"
    const val PRINTER_NAME = "printer_name"
    const val PRINTER_ID = "printer_id"
    const val KM_PRINTER = "km_printer"
    const val ROW_LENGTH = "row_length"
    const val PRINT_TIMEOUT = "print_timeout"
    const val IS_CHECK_PRICE = "is_check_price"
    const val IS_PRINT_PRICE = "is_print_price"
    const val IS_TSC_LABEL = "is_tsc_label"
    const val PRINT_VARIANT_FOR_CHECK_PRICE = "print_variant_for_check_price"
    const val PRINT_VARIANT_FOR_ART_LABEL = "print_variant_for_art_label"
    const val IS_SAVE_TO_EXCHANGE_FOLDER = "is_save_to_exchange_folder"
    const val IS_NEED_PRINT_ON_SCAN = "is_need_print_on_scan"
    const val IS_KM_PRINT = "is_km_print"
    const val IS_COMPLEX_PRINT = "is_complex_print"
    const val PRINTING_TYPE = "printing_type"
    const val IS_USE_LINE_BREAK = "is_use_line_break"
    /**
     * The PRINT_MASK_* keys share one prefix, so each mask gets its own entry in the same file.
     */
    const val PRINT_MASK_ART = "print_mask_art"
    const val PRINT_MASK_DISCOUNT = "print_mask_discount"
    const val PRINT_MASK_DOC = "print_mask_doc"
    const val PRINT_MASK_IN_DOC = "print_mask_in_doc"
    const val PRINT_MASK_KM = "print_mask_km"
    const val PRINT_MASK_PACK = "print_mask_pack"
    const val PRINT_MASK_BARCODE_COPY = "print_mask_barcode_copy"
    const val CONTROL_SYMBOL_GS1 = "control_symbol_gs1"
}
