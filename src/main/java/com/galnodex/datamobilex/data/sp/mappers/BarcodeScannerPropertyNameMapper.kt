/*
 * Turns a scanner property key into the string resource id used as its on-screen title, or returns
 * null when no title is known. The result depends on the vendor fixed at construction. Only
 * HONEYWELL has a lookup table, and every other vendor yields null for any key, so callers must
 * handle a null result.
 */
package com.galnodex.datamobilex.data.sp.mappers

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

/**
 * Property name mapper
 * @property scannerVendor Target scanner vendor
 */
class BarcodeScannerPropertyNameMapper(
    private val scannerVendor: ScannerProvider.ScannerVendor
) : Mapper<String, Int?> {

    /**
     * For example, with HONEYWELL the key "DEC_QR_ENABLED" maps to the QR-scanning title resource,
     * while any other vendor returns null for the same key.
     */
    override fun map(from: String): Int? {
        return when(scannerVendor) {
            ScannerProvider.ScannerVendor.HONEYWELL -> getByHoneywell(from)

            else -> null
        }
    }

    /**
     * Matching is exact and case-sensitive on the whole string, so "dec_qr_enabled", or a key with
     * surrounding spaces, returns null. Supporting a new property means adding a branch here along
     * with its string resource.
     */
    private fun getByHoneywell(from: String): Int? {
        return when (from) {
            "DEC_PDF417_ENABLED" -> R.string.title_settings_scanner_honeywell_pdf_417
            "DEC_QR_ENABLED" -> R.string.title_settings_scanner_honeywell_allow_scan_qr
            "DEC_UPCA_TRANSLATE_TO_EAN13" -> R.string.title_settings_scanner_honeywell_translate_upc_a_to_ean13
            "DEC_CODE11_ENABLED" -> R.string.title_settings_scanner_honeywell_code_11
            "DEC_UPCA_CHECK_DIGIT_TRANSMIT" -> R.string.title_settings_scanner_honeywell_upc_a_check_digit_transmit_enabled
            "DEC_EAN13_ENABLED" -> R.string.title_settings_scanner_honeywell_ean13
            "DEC_UPCE_CHECK_DIGIT_TRANSMIT" -> R.string.title_settings_scanner_honeywell_upc_e_check_digit_transmit_enabled
            "DEC_EAN8_ENABLED" -> R.string.title_settings_scanner_honeywell_ean_8
            "DEC_VIDEO_REVERSE_ENABLED" -> R.string.title_settings_scanner_honeywell_video_reverse
            "DPR_LAUNCH_BROWSER" -> R.string.title_settings_scanner_honeywell_launch_browser
            "DEC_CODE39_CHECK_DIGIT_MODE" -> R.string.title_settings_scanner_honeywell_code_39_check_digit_mode
            "DEC_EAN13_5CHAR_ADDENDA_ENABLED" -> R.string.title_settings_scanner_honeywell_ean13_plus_5
            "DEC_CODE128_ENABLED" -> R.string.title_settings_scanner_honeywell_code_128
            "DEC_GS1_128_ENABLED" -> R.string.title_settings_scanner_honeywell_gs1_128
            "DEC_UPCA_ENABLE" -> R.string.title_settings_scanner_honeywell_upc_a
            "IMG_ILLUM_INTENSITY" -> R.string.title_settings_scanner_honeywell_illumination_intensity
            "DEC_UPCE0_ENABLED" -> R.string.title_settings_scanner_honeywell_upc_e
            "DPR_LAUNCH_BROWSERIMG_ILLUM_INTENSITYDEC_VIDEO_REVERSE_ENABLED" -> R.string.title_settings_scanner_honeywell_common
            "DEC_CODE39_ENABLED" -> R.string.title_settings_scanner_honeywell_code_39
            "DEC_DATAMATRIX_ENABLED" -> R.string.title_settings_scanner_honeywell_datamatrix
            "DEC_EAN13_CHECK_DIGIT_TRANSMIT" -> R.string.title_settings_scanner_honeywell_ean13_check_digit_transmit_enabled
            "DEC_CODE93_ENABLED" -> R.string.title_settings_scanner_honeywell_code_93
            else -> null
        }
    }


}
