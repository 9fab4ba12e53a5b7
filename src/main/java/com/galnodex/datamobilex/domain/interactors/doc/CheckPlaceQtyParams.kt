/*
 * Carries the inputs for CheckPlaceQtyUseCase. A null placeQty makes the use case skip the lookup
 * and answer false.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType

data class CheckPlaceQtyParams(
    val placeQty: Int?,
    val isUseAllBarcodes: Boolean,
    val operationType: OperationType,
    val docOutId: String,
    val artId: String,
    val barcode: String,
    val checkCell: Boolean,
    val cell: String,
    val checkTare: Boolean,
    val tare: String?,
    val checkSn: Boolean,
    val sn: String
)
