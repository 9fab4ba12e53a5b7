/*
 * Captures one document line, its scan info and its barcode arguments when constructed. When
 * invoked as a no-argument callback, it confirms the place quantity excess by passing all three
 * unchanged to the view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Функция обратного вызова: подтверждение превышения количества на месте.
 */
class CommitPlaceQtyExceedAction(
    private val viewModel: DocFilterViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {
    override fun invoke() {
        viewModel.onCommitPlaceQtyExceed(docDetails, scanInfo, barcodeArgs)
    }
}
