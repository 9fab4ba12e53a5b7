/*
 * Pairs decoded barcode text with a BarcodeTypes value and builds it from either a ZXing or an ML
 * Kit result. Both mappers merge EAN-8 and EAN-13 into EAN and send every format they do not list
 * to CODE128.
 */
package com.galnodex.datamobilex.ui.camera.scanner

import com.google.mlkit.vision.barcode.common.Barcode
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.galnodex.datamobilex.common.enums.BarcodeTypes

data class BarcodeResult(
    val type: BarcodeTypes,
    val barcode: String,
) {
    companion object {
        fun fromZxing(zxingResult: Result): BarcodeResult {
            val type = when (zxingResult.barcodeFormat) {
                BarcodeFormat.PDF_417 -> BarcodeTypes.PDF417
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8 -> BarcodeTypes.EAN
                BarcodeFormat.DATA_MATRIX -> BarcodeTypes.DATA_MATRIX
                BarcodeFormat.QR_CODE -> BarcodeTypes.QR_CODE
                else -> BarcodeTypes.CODE128
            }
            // The ZXing result's text is the decoded content.
            return BarcodeResult(type, zxingResult.text)
        }

        /**
         * The format argument is one of ML Kit's Barcode.FORMAT_ constants, as read from
         * Barcode.format.
         */
        fun typeFromMlKit(format: Int): BarcodeTypes {
            return when (format) {
                Barcode.FORMAT_EAN_8, Barcode.FORMAT_EAN_13 -> BarcodeTypes.EAN
                Barcode.FORMAT_DATA_MATRIX -> BarcodeTypes.DATA_MATRIX
                Barcode.FORMAT_PDF417 -> BarcodeTypes.PDF417
                Barcode.FORMAT_QR_CODE -> BarcodeTypes.QR_CODE
                else -> BarcodeTypes.CODE128
            }
        }
    }
}
