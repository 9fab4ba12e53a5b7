package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckPalletByLimitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckPalletByTaskUseCase

// Pallet checks against task and limit rules, and the events that follow from their results.
class DocFilterViewModelImpl : DocFilterViewModel() {

    /**
     * First stage of the chain: the task check, then the limit check, then
     * showNextStepOrInsertPalletRows. Each stage can pause on a confirmation dialog.
     */
    private suspend fun checkTaskPallet(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        sendEvent(Event.CheckTaskPalletArts.InProcess)

        val either = withIo {
            checkTaskPalletWork(docDetailsList, barcodeArgs, scanInfo)
        }
        if (either is Either.Left) {
            sendEvent(Event.CheckTaskPalletArts.Fail(either.a))
        }
        // Left falls through to here as well, so Finished and the result handling run only on
        // success.
        if (either !is Either.Right) return

        val result = either.b
        Logger.logcatIfDebug(result.toString())
        // Finished is sent before branching, so this check's progress closes before the limit
        // check's InProcess or a dialog event goes out.
        sendEvent(Event.CheckTaskPalletArts.Finished)

        when (result) {
            is DocCheckPalletByTaskUseCase.Result.CheckPalletByLimit -> {
                // The original scan info and barcode args are passed on, not the ones from the result
                checkLimitPallet(
                    docDetailsList = result.docDetailsList,
                    barcodeArgs = barcodeArgs,
                    scanInfo = scanInfo
                )
            }

            is DocCheckPalletByTaskUseCase.Result.ShowDialogCheckTaskPalletArts -> {
                // The arts variant enables arts reading and asks for an existing-quantity check
                // only when the result has a task.
                sendEvent(
                    Event.NeedCommitPalletTaskExceed(
                        docDetailsList = result.docDetailsList,
                        scanInfo = result.scanInfo,
                        barcodeArgs = result.barcodeArgs,
                        isCheckExistQuantity = result.isHasTask,
                        isArtsReadEnabled = true
                    )
                )
            }
            is DocCheckPalletByTaskUseCase.Result.ShowDialogCheckTaskPallet -> {
                // The plain variant disables both arts reading and the existing-quantity check.
                sendEvent(
                    Event.NeedCommitPalletTaskExceed(
                        docDetailsList = result.docDetailsList,
                        scanInfo = result.scanInfo,
                        barcodeArgs = result.barcodeArgs,
                        isCheckExistQuantity = false,
                        isArtsReadEnabled = false
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * Confirming a task-exceed dialog resumes at the limit check, so the task check is not run
     * again.
     */
    override fun onCommitTaskExceedPallet(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        launchOnMain {
            checkLimitPallet(
                docDetailsList = docDetailsList,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo
            )
        }
    }

    /**
     * barcodeArgs may be null here, unlike in checkTaskPallet.
     */
    private suspend fun checkLimitPallet(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        sendEvent(Event.CheckLimitPalletArts.InProcess)

        val either = withIo {
            checkLimitPalletWork(docDetailsList, barcodeArgs, scanInfo)
        }
        if (either is Either.Left) {
            sendEvent(Event.CheckLimitPalletArts.Fail(either.a))
        }
        if (either !is Either.Right) return

        val result = either.b
        Logger.logcatIfDebug(result.toString())
        sendEvent(Event.CheckLimitPalletArts.Finished)

        when (result) {
            is DocCheckPalletByLimitUseCase.Result.ShowDialogCheckLimitPalletArts -> {
                sendEvent(
                    Event.NeedCommitPalletLimitExceed(
                        docDetailsList = result.docDetailsList,
                        scanInfo = result.scanInfo,
                        barcodeArgs = result.barcodeArgs,
                    )
                )
            }
            is DocCheckPalletByLimitUseCase.Result.ShowNextStepOrInsertPalletRows -> {
                showNextStepOrInsertPalletRows(
                    docDetailsList = result.docDetailsList,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }
            else -> {}
        }
    }

    /**
     * Confirming a limit-exceed dialog skips the limit check and goes straight to the final step.
     */
    override fun onCommitLimitExceedPallet(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        launchOnMain {
            showNextStepOrInsertPalletRows(
                docDetailsList = docDetailsList,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo
            )
        }
    }
}
