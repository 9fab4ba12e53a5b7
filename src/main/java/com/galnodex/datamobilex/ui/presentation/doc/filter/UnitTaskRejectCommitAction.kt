/*
 * Binds a view model, document details, scan info and barcode arguments into a no-argument
 * callback that forwards them to onCommitUnitTaskRejected.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

internal class UnitTaskRejectCommitAction(
    private val viewModel: DocFilterViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {
    /**
     * The values are fixed at construction, so every call forwards the same three arguments.
     */
    override fun invoke() {
        // Commit the reject
        viewModel.onCommitUnitTaskRejected(docDetails, scanInfo, barcodeArgs)
    }
}
