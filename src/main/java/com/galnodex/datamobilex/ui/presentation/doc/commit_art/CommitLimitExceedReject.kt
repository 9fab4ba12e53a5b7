/*
 * Holds the view model, document details, scan info and barcode arguments given at construction;
 * calling it as a no-argument function passes them to onCommitLimitRejected.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

internal class CommitLimitExceedReject(
    private val viewModel: DocCommitArtViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {
    override fun invoke() =
        viewModel.onCommitLimitRejected(docDetails, scanInfo, barcodeArgs)
}
