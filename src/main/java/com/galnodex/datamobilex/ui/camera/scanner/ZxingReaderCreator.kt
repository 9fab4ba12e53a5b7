/*
 * Builds a ZXing MultiFormatReader configured to try every barcode format and treat codes as GS1.
 */
package com.galnodex.datamobilex.ui.camera.scanner

import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import java.util.EnumMap

class ZxingReaderCreator {
    private fun getReader(): MultiFormatReader {
        val hints: MutableMap<DecodeHintType, Any> = EnumMap(DecodeHintType::class.java)
        // Every BarcodeFormat value is allowed, so decoding is not limited to any set of formats.
        val formats = BarcodeFormat.values().toList()

        hints[DecodeHintType.POSSIBLE_FORMATS] = formats
        hints[DecodeHintType.ASSUME_GS1] = true
        val multiFormatReader = MultiFormatReader()
        multiFormatReader.setHints(hints)

        return multiFormatReader
    }

    companion object {
        fun createMultiFormatReader(): MultiFormatReader {
            // Each call creates a new reader with its own hints, so callers never share an
            // instance.
            return ZxingReaderCreator().getReader()
        }
    }
}
