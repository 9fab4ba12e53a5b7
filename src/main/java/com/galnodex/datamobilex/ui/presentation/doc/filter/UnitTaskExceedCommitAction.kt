/*
 * Binds a view model, document details, scan info and barcode arguments into a no-argument
 * callback that forwards them to onCommitUnitTaskExceed.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

internal class UnitTaskExceedCommitAction(
    private val viewModel: DocFilterViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {
    /**
     * The call is synchronous, and this class starts no coroutine.
     */
    override fun invoke() {
        // Commit despite the exceed
        viewModel.onCommitUnitTaskExceed(docDetails, scanInfo, barcodeArgs)
    }
}
