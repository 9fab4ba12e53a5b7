/*
 * Wraps rejecting an above-task quantity for a unit as a callback object. Each invoke forwards the
 * same document details, scan and barcode to onCommitUnitTaskRejected, and the class keeps no
 * state of its own beyond them.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Отказ от фиксации количества сверх задачи для единицы.
 * */
class CommitUnitTaskRejectedAction(
    private val viewModel: DocCommitArtViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {

    override fun invoke() {
        viewModel.onCommitUnitTaskRejected(
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    }
}
