/*
 * Defines the preference store name and the key strings for scanner vendor settings, grouped as
 * imager, decoder enable flags, decoder options and a data processor option. Every key shares one
 * common prefix. Values saved under these keys are found again only while the strings stay
 * unchanged.
 */
package com.galnodex.datamobilex.data.sp.consts

object ScannerVendorSettingsConst {
    /**
     * The preference store name that these keys are read from and written to.
     */
    const val SP_NAME = "scanner_vendor_settings"

    // imager
    const val IMAGER_LIGHT_INTENSITY = "honeywell75e_imager_light_intensity"

    // decoders
    const val IS_CODE_39_ENABLED = "honeywell75e_code_39_enabled"
    const val IS_CODE_128_ENABLED = "honeywell75e_code_128_enabled"
    const val IS_QR_CODE_ENABLED = "honeywell75e_qr_code_enabled"
    const val IS_GS1_128_ENABLED = "honeywell75e_gs1_128_enabled"
    const val IS_EAN_13_ENABLED = "honeywell75e_ean_13_enabled"
    const val IS_EAN_8_ENABLED = "honeywell75e_ean_8_enabled"
    /**
     * This key ends in "enable" where its neighbours use "enabled". Correcting either the constant
     * or its string would stop values already saved under the old key from being found.
     */
    const val IS_UPC_A_ENABLE = "honeywell75e_upc_a_enable"
    const val IS_UPC_E_ENABLED = "honeywell75e_upc_e_enabled"
    const val IS_CODE_11_ENABLED = "honeywell75e_code_11_enabled"
    const val IS_CODE_93_ENABLED = "honeywell75e_code_93_enabled"
    const val IS_DATAMATRIX_ENABLED = "honeywell75e_datamatrix_enabled"
    const val IS_PDF_417_ENABLED = "honeywell75e_pdf_417_enabled"

    // settings
    const val IS_UPC_A_TRANSLATE_EAN13 = "honeywell75e_upc_a_translate_ean13"
    const val IS_UPC_E_CHECK_DIGIT_TRANSMIT_ENABLED = "honeywell75e_upc_e_check_digit_transmit_enabled"
    /**
     * This key has no IS_ prefix, so it names a check digit mode rather than an on or off flag.
     */
    const val CODE_39_CHECK_DIGIT_MODE = "honeywell75e_code_39_check_digit_mode"
    const val IS_EAN_13_FIVE_CHAR_ADDENDA_ENABLED = "honeywell75e_ean_13_five_char_addenda_enabled"
    const val IS_VIDEO_REVERSE_ENABLED = "honeywell75e_video_reverse_enabled"

    // data processor
    const val DATA_PROCESSOR_LAUNCH_BROWSER = "honeywell75e_data_processor_launch_browser"
}
