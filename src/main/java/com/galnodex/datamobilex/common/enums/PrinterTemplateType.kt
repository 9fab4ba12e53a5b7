/*
 * Maps nullable integer values to printer template types, and fromValue returns null when the
 * input is null or matches no constant.
 */
package com.galnodex.datamobilex.common.enums

enum class PrinterTemplateType(val value: Int) {
    ART(0), KIZ(1), PROMO_ART(2), DOC(3), PACK(4), BARCODE_COPY(5);

    companion object {
        fun fromValue(value: Int?): PrinterTemplateType? =
            entries.find { it.value == value }
    }
}
