/*
 * Wraps confirming an above-task quantity for a unit as a () -> Unit callback. The three captured
 * values reach onCommitUnitTaskExceed unchanged on each call, so the view model decides what
 * follows.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Подтверждение фиксации количества сверх задачи для единицы.
 * */
class CommitUnitTaskExceedAction(
    private val viewModel: DocCommitArtViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : () -> Unit {

    override fun invoke() {
        viewModel.onCommitUnitTaskExceed(
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    }
}
