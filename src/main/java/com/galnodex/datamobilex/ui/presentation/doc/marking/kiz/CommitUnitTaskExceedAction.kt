/*
 * Offers two paths over one scan's captured data: invoke forwards it to the view model's
 * onCommitUnitTaskExceed, while the suspending run calls checkTask on impl directly.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

internal class CommitUnitTaskExceedAction(
    private val viewModel: DocMarkingEnterKizViewModel,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs,
    private val impl: DocMarkingEnterKizViewModelImpl
) : Function0<Unit> {
    override fun invoke() {
        viewModel.onCommitUnitTaskExceed(docDetails, scanInfo, barcodeArgs)
    }

    suspend fun run(){
        // Marks both errors as shown before checkTask receives the same scanInfo object.
        scanInfo.unitTaskErrorWasShowed = true
        scanInfo.taskErrorWasShowed = true
        impl.checkTask(docDetails, barcodeArgs, scanInfo)
    }
}
