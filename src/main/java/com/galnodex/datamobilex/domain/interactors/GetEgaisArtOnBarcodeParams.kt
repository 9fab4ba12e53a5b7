/*
 * Holds the document id, barcode, multi-document flag, current cell barcode and scan action for
 * one lookup.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.ArtScanAction

data class GetEgaisArtOnBarcodeParams(
    val outID: String,
    val barcode: String,
    val isMultiDoc: Boolean,
    val currentCellBarcode: String,
    val artScanActionSettings: ArtScanAction
)
