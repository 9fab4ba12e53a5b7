/*
 * Rejection counterpart of the change-quantity excess callback. It captures no changed quantity
 * and, when invoked, calls the same view model rejection handler used for a plain task excess,
 * passing the captured line, scan info and barcode arguments.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Функция обратного вызова: отказ от превышения задания при изменении количества.
 */
class CommitTaskExceedForChangeQtyRejectedAction(
    private val viewModel: DocFilterViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {
    override fun invoke() {
        viewModel.onCommitTaskRejected(docDetails, scanInfo, barcodeArgs)
    }
}
