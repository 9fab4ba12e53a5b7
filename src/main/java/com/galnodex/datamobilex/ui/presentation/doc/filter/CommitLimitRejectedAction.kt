/*
 * Wraps a limit-rejected answer as a () -> Unit. On each invocation it hands the captured document
 * details, scan info and barcode arguments to onCommitLimitRejected, with no extra UI work.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Приватный класс-обёртка для действия отказа при превышении лимита.
 */
private class CommitLimitRejectedAction(
    private val viewModel: DocFilterViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {
    /**
     * Runs directly on the calling thread, unlike CommitLimitPalletExceedAction, which launches a
     * coroutine.
     */
    override fun invoke() {
        viewModel.onCommitLimitRejected(
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    }
}
