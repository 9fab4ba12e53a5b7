/*
 * Inputs for a marking scan. taskType picks the endpoint, and isEgaisArt turns on copying the
 * article fields into egaisArt.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType

data class OnArtScanMarkingUseCaseParams(
    val taskType: OperationType,
    val barcode: String,
    val gs1Barcode: String,
    val docOutId: String,
    val cell: String,
    val isEgaisArt: Boolean,
)
