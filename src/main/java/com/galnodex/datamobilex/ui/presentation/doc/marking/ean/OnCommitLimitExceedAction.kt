/*
 * Packages a call to onCommitLimitExceed as a no-argument function. It captures document details,
 * scan info and barcode arguments at construction and resends them on every invoke.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

class OnCommitLimitExceedAction(
    private val viewModel: DocMarkingEnterEanViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {
    override fun invoke() {
        viewModel.onCommitLimitExceed(docDetails, scanInfo, barcodeArgs)
    }
}
