/*
 * Holds a document line, scan info, barcode arguments and the changed quantity as a Float. When
 * invoked, it passes all four to the view model to confirm a task excess caused by a quantity
 * change.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Функция обратного вызова: подтверждение превышения задания при изменении количества.
 */
class CommitTaskExceedForChangeQtyAction(
    private val viewModel: DocFilterViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs,
    private val changedQty: Float
) : () -> Unit {
    override fun invoke() {
        viewModel.onCommitTaskExceedForChangeQty(docDetails, scanInfo, barcodeArgs, changedQty)
    }
}
