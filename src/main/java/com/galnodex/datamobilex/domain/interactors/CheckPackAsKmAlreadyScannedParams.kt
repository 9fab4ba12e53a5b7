/*
 * Carries the document id, pack barcode and operation type for a scanned-pack check.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.OperationType

data class CheckPackAsKmAlreadyScannedParams(
    val docOutID: String,
    val packBarcode: String,
    val operationType: OperationType
)
