/*
 * Maps print template kinds to their string codes and, for most kinds, to device settings item
 * ids; fromValue goes back from a code to its constant.
 */
package com.galnodex.datamobilex.domain.entities

enum class PrintTemplateType(val value: String) {
    ART("art"),
    ART_IN_DOC("art_in_doc"),
    DOC("doc"),
    DOC_PACK("upl"),
    KIZ("km"),
    PROMO_ART("promoart"),
    BARCODE_COPY("copybarcode"),
    ALL("all");

    /**
     * ALL has no settings item, so it alone returns null.
     */
    fun toDeviceSettingsItemId(): String? {
        return when (this) {
            ART -> "DEVICE_PRINTING_TEMPLATES_GROUP_ART"
            ART_IN_DOC -> "DEVICE_PRINTING_TEMPLATES_GROUP_ART_IN_DOC"
            DOC -> "DEVICE_PRINTING_TEMPLATES_GROUP_DOC"
            DOC_PACK -> "DEVICE_PRINTING_TEMPLATES_GROUP_DOC_PACK"
            KIZ -> "DEVICE_PRINTING_TEMPLATES_GROUP_KIZ"
            PROMO_ART -> "DEVICE_PRINTING_TEMPLATES_GROUP_PROMO_ART"
            BARCODE_COPY -> "DEVICE_PRINTING_TEMPLATES_GROUP_BARCODE_COPY"
            else -> null
        }
    }

    companion object {
        fun fromValue(value: String): PrintTemplateType? {
            // Exact, case-sensitive match on value; an unknown code returns null.
            return entries.firstOrNull { it.value == value }
        }
    }
}
