/*
 * Carries the fields of one cell scan: task type, document, cell barcode, article and item
 * barcode.
 */
package com.galnodex.datamobilex.data.remote.soap

import com.galnodex.datamobilex.common.enums.OperationType

data class OnCellScanRequest(
    val taskType: OperationType,
    val docOutID: String,
    val cellBarcode: String,
    val artID: String,
    val barcode: String
)
