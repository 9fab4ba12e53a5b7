/*
 * Captures the same document line, scan info and barcode arguments as the confirm action. When
 * invoked, it forwards them to the view model's rejection handler for a place quantity excess
 * instead.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Функция обратного вызова: отказ от превышения количества на месте.
 */
class CommitPlaceQtyRejectedAction(
    private val viewModel: DocFilterViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {
    override fun invoke() {
        viewModel.onCommitPlaceQtyRejected(docDetails, scanInfo, barcodeArgs)
    }
}
