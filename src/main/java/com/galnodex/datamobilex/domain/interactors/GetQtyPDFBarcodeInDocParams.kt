/*
 * Carries outID, barcode and isMultiDoc into the barcode quantity check.
 */
package com.galnodex.datamobilex.domain.interactors

data class GetQtyPDFBarcodeInDocParams(
    val outID: String,
    val barcode: String,
    val isMultiDoc: Boolean,
)
