/*
 * Normalizes scanned barcode text with stateless helpers. They list SSCC variants by length, strip
 * GS1 markers, drop brackets around a two-character prefix, and trim trailing NULs and spaces.
 */
package com.galnodex.datamobilex.common.utils

object BarcodeUtils {
    fun getSSCCVariants(ssccBarcode: String): List<String> {
        // For example, 18 chars gives ["00"+code, code]. 22 chars drops the first 4 and prefixes
        // "00", giving 20. Any other length is returned alone.
        return when (ssccBarcode.length) {
            18 -> listOf(
                "00$ssccBarcode",
                ssccBarcode
            )

            20 -> listOf(ssccBarcode)
            22 -> listOf("00${ssccBarcode.substring(4)}")
            else -> listOf(ssccBarcode)
        }
    }

    /**
     * Удаляет GS1 символы из штрих кода, если таковые имеются
     */
    fun checkAndRemoveGs1Symbols(barcode: String?): String {
        return barcode?.let {
            // | \u001d | <FNC1> | ]C1 | ]d2 |
            val standardGSsymbols = listOf("\u001d", "<FNC1>", "]C1", "]d2")
            val isContainGS1Symbols = standardGSsymbols.any { barcode.contains(it) }
            if (isContainGS1Symbols) {
                barcode.replace("<FNC1>", "")
                    .replace("]C1", "")
                    .replace("]d2", "")
            } else barcode
        } ?: ""
    }

    /**
     * Если штрих код это ссчк в скобках то удаляем скобки
     */
    fun checkAndRemoveSsccBracketsIfNeed(barcode: String): String {
        return if (barcode.matches("^(\\((..)\\)|\\[(..)\\]).{18}$".toRegex())) {
            // "(00)"+18 chars: index 3 is removed first so that index 0 stays in place, which
            // yields "00"+18 chars.
            barcode.removeRange(3, 4).removeRange(0, 1)
        } else barcode
    }

    /**
     * Null stays null.
     */
    fun trimEnd(barcode: String?) = barcode?.trimEnd(0x00.toChar(), ' ')
}
