package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskForChangeQtyUseCase

class DocFilterViewModelImpl : DocFilterViewModel() {

    /**
     * Verifies the changed qty and then calls [checkTaskForChangedQty]
     * to complete the change qty flow.
     */
    private suspend fun verifyChangedQty(docDetails: DocDetails, qty: Float) {
        sendEvent(DocFilterViewModel.Event.VerifyChangedQty.InProcess)

        // The verification work gets only docDetails. The new qty is used only if verification
        // succeeds, when it goes on to the task check.
        val result = withIo { verifyChangedQtyWork(docDetails) }

        result.either(
            { failure ->
                sendEvent(DocFilterViewModel.Event.VerifyChangedQty.Fail(failure))
            },
            { _ ->
                sendEvent(DocFilterViewModel.Event.VerifyChangedQty.Finished)
                // To verify all requirements for this operation
                val scanInfo = ScanInfo()
                checkTaskForChangedQty(
                    docDetails = docDetails,
                    barcodeArgs = null,
                    scanInfo = scanInfo,
                    changedQty = qty
                )
            }
        )
    }

    /**
     * Checks the task for the changed qty. The result either inserts the row
     * or asks to commit the task exceed.
     */
    private suspend fun checkTaskForChangedQty(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs? = null,
        scanInfo: ScanInfo,
        changedQty: Float
    ) {
        sendEvent(DocFilterViewModel.Event.CheckTask.InProcess)

        val result = withIo {
            checkTaskForChangedQtyWork(
                docDetails = docDetails,
                docDetailScanInfo = scanInfo,
                barcodeArgs = barcodeArgs,
                changedQty = changedQty
            )
        }

        result.either(
            { failure ->
                sendEvent(DocFilterViewModel.Event.CheckTask.Fail(failure))
            },
            { r ->
                Logger.logcatIfDebug(r.toString())
                // Finished is sent before the result is handled, so the UI may get a
                // NeedCommitTaskExceedForChangeQty event or commit events after it.
                sendEvent(DocFilterViewModel.Event.CheckTask.Finished)
                handleCheckTaskForChangeQtyResult(r)
            }
        )
    }

    private suspend fun handleCheckTaskForChangeQtyResult(r: DocDetailCheckTaskForChangeQtyUseCase.Result) {
        // Only the InsertRow and NeedCommitExceed results act here. Any other result type is
        // ignored without sending an event.
        if (r is DocDetailCheckTaskForChangeQtyUseCase.Result.InsertRow) {
            onCommitChangeQty(
                docDetails = r.docDetails,
                scanInfo = r.scanInfo,
                barcodeArgs = r.barcodeArgs,
                changedQty = r.changedQty
            )
        }

        if (r is DocDetailCheckTaskForChangeQtyUseCase.Result.NeedCommitExceed) {
            sendEvent(
                DocFilterViewModel.Event.NeedCommitTaskExceedForChangeQty(
                    changedQty = r.changedQty,
                    docDetails = r.docDetails,
                    scanInfo = r.scanInfo,
                    barcodeArgs = r.barcodeArgs
                )
            )
        }
    }

    /**
     * Commits the changed qty and inserts the row
     */
    private suspend fun onCommitChangeQty(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
        changedQty: Float,
    ) {
        sendEvent(DocFilterViewModel.Event.OnCommitChangeQty.InProcess)

        val result = withIo { onCommitChangeQtyWork(docDetails) }
        result.either(
            { failure ->
                sendEvent(DocFilterViewModel.Event.OnCommitChangeQty.Fail(failure))
            },
            { _ ->
                sendEvent(DocFilterViewModel.Event.OnCommitChangeQty.Finished)

                // All info satisfied - can insert row;
                docDetails.apply {
                    // The passed instance is modified in place, so the caller's DocDetails also
                    // gets the new qty and send = false. This happens only after the commit
                    // succeeds, so a failure leaves it unchanged.
                    qty = changedQty
                    send = false
                }
                insertRow(docDetails, barcodeArgs, scanInfo)
            }
        )
    }

}
