/*
 * Holds one article scan's inputs: taskType picks the select or insert call, and isPalletArt also
 * clears returned sn values.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs

data class OnArtScanUseCaseParams(
    val taskType: OperationType,
    val barcodeArgs: BarcodeArgs?,
    val docOutId: String,
    val cell: String,
    val isEgaisArt: Boolean,
    val isPalletArt: Boolean
)
