/*
 * Turns a looked-up article into a new DocDetails entry.
 */
package com.galnodex.datamobilex.common.obj

data class OnlineCatalogArt(
    val name: String?,
    val barcode: String,
    val unitName: String?
) {
    fun toDocDetails(): DocDetails {
        return DocDetails().apply {
            // Inside apply, barcode is the DocDetails member, so the article's code needs the
            // qualified this.
            barcode.barcode = this@OnlineCatalogArt.barcode
            barcode.fullBarcode = this@OnlineCatalogArt.barcode
            // A null unit name falls back to "шт".
            barcode.name = this@OnlineCatalogArt.unitName ?: "шт"
            barcode.isManuallyChanged = true

            art = Art().apply {
                name = this@OnlineCatalogArt.name ?: ""
                isManuallyChanged = true
            }
        }
    }
}
