package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

class CommitUnitTaskExceedAction(
    private val scanInfo: ScanInfo,
    private val impl: DocMarkingEnterKizViewModelImpl,
    private val docDetails: DocDetails,
    private val barcodeArgs: BarcodeArgs
) {
    suspend fun run(){
        // Both flags are set before checkTask, so the re-check runs with the unit and task errors
        // already marked as shown.
        scanInfo.unitTaskErrorWasShowed = true
        scanInfo.taskErrorWasShowed = true
        impl.checkTask(docDetails, barcodeArgs, scanInfo)
    }
}
