/*
 * Inputs for an EGAIS article lookup. A null artId or barcode is sent as empty.
 */
package com.galnodex.datamobilex.domain.interactors.doc

data class OnArtEgaisScanUseCaseParams(
    val artId: String?,
    val barcode: String?,
    val pdfBarcode: String,
    val docOutId: String,
    val cell: String,
)
