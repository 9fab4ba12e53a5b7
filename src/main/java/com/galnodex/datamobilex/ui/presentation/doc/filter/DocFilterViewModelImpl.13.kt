package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckPlaceQtyUseCase
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterViewModel.Event.CheckLimit
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterViewModel.Event.CheckPlaceQty
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterViewModel.Event.NeedCommitPlaceQtyExceed

class DocFilterViewModelImpl : DocFilterViewModel() {

    /* Проверка на превышение ШК в документе */
    private suspend fun checkPlaceQty(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        sendEvent(CheckPlaceQty.InProcess)

        // Left ends the chain with a Fail event; only Right goes on to handle the result.
        val either = withIo { checkPlaceQtyIo(docDetails, scanInfo, barcodeArgs) }
        if (either is Either.Left) {
            sendEvent(CheckPlaceQty.Fail(either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(result.toString())
            // Finished is sent before the result is handled, so this stage closes before the limit
            // stage sends its own InProcess.
            sendEvent(CheckPlaceQty.Finished)
            handleCheckPlaceQtyResult(result)
        }
    }

    /**
     * Success moves on to the limit check. NeedCommitExceed stops the chain until the user
     * answers, and onCommitPlaceQtyExceed or onCommitPlaceQtyRejected then resumes or drops it.
     * Any other result ends the chain with no further event.
     */
    private suspend fun handleCheckPlaceQtyResult(result: DocDetailCheckPlaceQtyUseCase.Result) {
        when (result) {
            is DocDetailCheckPlaceQtyUseCase.Result.Success -> {
                checkLimit(result.docDetails, result.barcodeArgs, result.scanInfo)
            }

            is DocDetailCheckPlaceQtyUseCase.Result.NeedCommitExceed -> {
                sendEvent(
                    NeedCommitPlaceQtyExceed(
                        docDetails = result.docDetails,
                        scanInfo = result.scanInfo,
                        barcodeArgs = result.barcodeArgs
                    ))
            }

            else -> {}
        }
    }

    private suspend fun checkLimit(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        sendEvent(CheckLimit.InProcess)

        val either = withIo { checkLimitIo(docDetails, scanInfo, barcodeArgs) }
        if (either is Either.Left) {
            sendEvent(CheckLimit.Fail(either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(result.toString())
            sendEvent(CheckLimit.Finished)
            handleCheckLimitResult(result)
        }
    }

    override fun onCommitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        // The flag is set before the relaunch, so the repeated place quantity check runs on a
        // ScanInfo that already carries the confirmation.
        scanInfo.taskErrorWasShowed = true
        launchOnMain { checkPlaceQty(docDetails, barcodeArgs, scanInfo) }
    }

    override fun onCommitUnitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        scanInfo.unitTaskErrorWasShowed = true
        // Both task flags are set, so the chain restarts at checkTask with the unit and general
        // task confirmations already recorded on this ScanInfo.
        scanInfo.taskErrorWasShowed = true
        launchOnMain { checkTask(docDetails, barcodeArgs, scanInfo) }
    }

    override fun onCommitTaskExceedForChangeQty(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
        changedQty: Float
    ) {
        scanInfo.taskErrorWasShowed = true
        launchOnMain { onCommitChangeQty(docDetails, scanInfo, barcodeArgs, changedQty) }
    }

    override fun onCommitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        // Rejecting only clears both task flags and relaunches nothing, so processing of this scan
        // stops here.
        scanInfo.taskErrorWasShowed = false
        scanInfo.unitTaskErrorWasShowed = false
    }

    override fun onCommitUnitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        scanInfo.unitTaskErrorWasShowed = false
        scanInfo.taskErrorWasShowed = false
    }

    override fun onCommitLimitExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        launchOnMain {
            scanInfo.limitErrorWasShowed = true
            checkLimit(docDetails, barcodeArgs, scanInfo)
        }
    }

    override fun onCommitLimitRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        scanInfo.limitErrorWasShowed = false
    }

    override fun onCommitPlaceQtyExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        launchOnMain {
            scanInfo.placeQtyExceededErrorWasShowed = true
            checkPlaceQty(docDetails, barcodeArgs, scanInfo)
        }
    }

    override fun onCommitPlaceQtyRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?) {
        scanInfo.placeQtyExceededErrorWasShowed = false
    }
}
