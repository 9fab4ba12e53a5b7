package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.DocCameraState
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.document.DocStepManagerImpl
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailAfterInsertOperationsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocSoundAfterInsertRowUseCase

class DocViewModelImpl : DocViewModel() {

    private var docInfo: DocInfo
    private val docCameraState = DocCameraState()
    val stepManager = DocStepManagerImpl(stateFlow)

    //region AFTER INSERT ROW
    //------------------------------------------------------------------------------------------------------------------

    /** Окончание обработки */
    private suspend fun afterInsertRow(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
        isNeedPlaySound: Boolean = true,
    ) {
        // Subscribers see InProcess before the IO work starts. On failure only Fail follows, with
        // no Finished event.
        sendEvent(DocViewModel.Event.AfterInsertRow.InProcess)

        var isKitComplete = false
        withIo {
            afterInsertRow(
                docDetails = docDetails,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                params = afterInsertRowParams,
                docInfo = docInfo
            )
        }.onLeft { failure ->
            sendEvent(DocViewModel.Event.AfterInsertRow.Fail(failure))
        }.onRight { result ->
            val isLastRowInKitScanned =
                result is DocDetailAfterInsertOperationsUseCase.Result.ShowWaitCell ||
                        result is DocDetailAfterInsertOperationsUseCase.Result.ShowBaseStep
            // ShowWaitCell and ShowBaseStep handle their own feedback in the handler below
            // (CellCompleted or a sound), so playing here too would double it.
            if (isLastRowInKitScanned.not() && isNeedPlaySound) playSoundAfterInsertRow(docDetails)

            // The camera may reopen only after a successful insert. After a failure this flag is
            // left unchanged.
            docCameraState.applyIsCanOpenCameraAgain(true)

            // Sent before the result is handled, so the last-scan info is already updated when
            // navigation happens.
            docEventBus.sendEvent(DocEvent.LastScanInfoChanged(docDetails))

            handleResultAfterInsertOperations(result, docDetails, isKitComplete)

            // The reset runs after the result handling and only on success. After a failure
            // afterInsertRowParams keep their values.
            withIo {
                clearIn(
                    logEvent = EventType.APP_PDA_ACTION,
                    className = DocViewModel::class.simpleName,
                    message = "Сброс параметров работы",
                    params = afterInsertRowParams,
                    docInfo = docInfo
                )
            }

            // Always true here, because this line runs only in the success branch.
            sendEvent(DocViewModel.Event.AfterInsertRow.Finished(true))
        }
    }

    private suspend fun handleResultAfterInsertOperations(
        result: DocDetailAfterInsertOperationsUseCase.Result,
        docDetails: DocDetails,
        isKitComplete: Boolean,
    ) {
        when (result) {

            is DocDetailAfterInsertOperationsUseCase.Result.ShowWaitSn -> {
                navigateToStep(
                    docStepState = DocStepState.WAIT_SN,
                    isRepeatable = result.isRepeatable,
                    params = DocStepParams.Out.Filters(
                        docDetails = result.docDetails!!,
                        scanInfo = result.scanInfo,
                        barcodeArgs = result.barcodeArgs,
                        docStepCollectDetails = DocStepCollectDetails(type = DocStepCollectDetails.Type.USUAL)
                    ).toBundle()
                )
            }

            is DocDetailAfterInsertOperationsUseCase.Result.ShowFirstStep -> {
                navigateToFirstStep()
            }

            is DocDetailAfterInsertOperationsUseCase.Result.ShowBaseStep -> {
                // A completed cell gets the CellCompleted event instead of the row sound, never
                // both.
                if (result.isCellCompleted()) sendEvent(DocViewModel.Event.CellCompleted)
                else playSoundAfterInsertRow(docDetails)

                docInfo.clearDocRowLogAttributes()

                if (isKitEnabled() && docInfo.stateInKit && isKitComplete) {
                    onCompleteCollectKit()
                } else {
                    navigateToBaseStep(DocStepParams.In.BaseStep(result.barcodeArgs))
                }
            }

            is DocDetailAfterInsertOperationsUseCase.Result.ConfirmChangePack -> {
                // Insert processing is reported finished before asking to change the pack, so the
                // pack prompt does not wait on it.
                docEventBus.sendEvent(DocEvent.InsertRowFinished)
                sendEvent(DocViewModel.Event.RequestChangePack(result.usePack))
            }

            is DocDetailAfterInsertOperationsUseCase.Result.ShowWaitScanPdf417 -> {
                navigateToStep(DocStepState.WAIT_SCAN_PDF417)
            }

            is DocDetailAfterInsertOperationsUseCase.Result.ShowWaitScanDataMatrix -> {
                navigateToStep(DocStepState.WAIT_SCAN_DATA_MATRIX)
            }

            DocDetailAfterInsertOperationsUseCase.Result.UpdateContent -> {
                if (isKitEnabled() && docInfo.stateInKit && isKitComplete) {
                    onCompleteCollectKit()
                } else {
                    docEventBus.sendEvent(DocEvent.InsertRowFinished)
                }
            }

            is DocDetailAfterInsertOperationsUseCase.Result.ShowWaitCell -> {
                navigateToStep(DocStepState.WAIT_CELL)
                // CellCompleted follows the switch to WAIT_CELL. No row sound is played for this
                // result.
                sendEvent(DocViewModel.Event.CellCompleted)
            }

            is DocDetailAfterInsertOperationsUseCase.Result.ShowInsertAfterSelect -> {
                changeOperationTypeTo(OperationType.INSERT, false)
            }

            DocDetailAfterInsertOperationsUseCase.Result.BackToRepeatEnterKm -> {
                stepManager.back()
            }

            else -> Unit
        }
    }

    private fun updateOperationStatisticsDocScanMarkingArtIfNeed(docDetails: List<DocDetails>) {
        launchOnIo {
            efficientWork {
                updateStatisticsWork(
                    lastDocDetails = docDetails,
                    insertRowAfterSearchParams = afterInsertRowParams
                )
            }
        }
    }


    /**
     *  Метод для воспроизведения звука в зависимости от результата [DocSoundAfterInsertRowUseCase]
     * */
    private fun playSoundAfterInsertRow(docDetails: DocDetails) {
        // Fire-and-forget: the caller does not wait for the sound. The lookup runs on IO and the
        // event is sent from main. A failed lookup or a null soundType plays nothing.
        launchOnMain {
            withIo {
                soundAfterInsertRow(
                    DocSoundAfterInsertRowUseCase.Params(
                        docMode = docMode,
                        operationType = docDetails.getDetailOperationType(),
                        options = docInfo.options,
                        docDetails = listOf(docDetails)
                    )
                )
            }
                .onRight { result -> result.soundType?.let { sendEvent(DocViewModel.Event.PlaySound(it)) } }
        }
    }
}
