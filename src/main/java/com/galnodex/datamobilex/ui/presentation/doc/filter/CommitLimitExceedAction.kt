/*
 * Wraps a limit-exceeded confirmation as a no-argument function object. It captures the document
 * details, scan info and barcode arguments so the call can be handed to UI code that expects a
 * plain () -> Unit.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Приватный класс-обёртка для действия подтверждения при превышении лимита.
 */
private class CommitLimitExceedAction(
    private val viewModel: DocFilterViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {
    /**
     * Every call forwards the same captured values and nothing is cleared, so invoking it twice
     * calls the view model twice.
     */
    override fun invoke() {
        viewModel.onCommitLimitExceed(
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    }
}
