package com.galnodex.datamobilex.domain.gateways

import com.galnodex.datamobilex.common.enums.ArtScanAction

/**
 * Inputs for looking up an EGAIS article as the selected art of a document: the doc, the scanned
 * barcode, the alcocode decoded from it, the current cell and how arts are searched on scan.
 */
data class EgaisParams(
    val outID: String,
    val barcode: String,
    val alcocode: String,
    val currentCellBarcode: String,
    val artScanAction: ArtScanAction,
)
