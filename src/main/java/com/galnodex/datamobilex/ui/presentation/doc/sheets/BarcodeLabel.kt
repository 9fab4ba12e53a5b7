/*
 * Builds a barcode list label from the barcode, name and bracketed coefficient.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sheets

import com.galnodex.datamobilex.domain.entities.BarcodeEntity

/** Formats barcode list item label. */
internal fun barcodeLabel(index: Int, value: BarcodeEntity): String {
    // Nullable fields would appear as the text "null" through string templates.
    return "${value.barcode}, ${value.name} [${value.coef}]"
}
