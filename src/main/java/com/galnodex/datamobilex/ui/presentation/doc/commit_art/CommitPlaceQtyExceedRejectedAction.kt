/*
 * Packages the rejection of a quantity that exceeds the place limit as a no-argument callback. The
 * document details, scan and barcode are captured at construction and later handed unchanged to
 * the view model's onCommitPlaceQtyRejected.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

/** Отказ от фиксации количества, превышающего допустимое для места. */
class CommitPlaceQtyExceedRejectedAction(
    private val viewModel: DocCommitArtViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {

    override fun invoke() {
        viewModel.onCommitPlaceQtyRejected(
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    }
}
