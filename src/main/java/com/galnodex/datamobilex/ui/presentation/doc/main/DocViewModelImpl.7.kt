package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import kotlinx.coroutines.Job

class DocViewModelImpl() : DocViewModel() {
    private var syncDocRowsJob: Job? = null
    private var multiDocJob: Job? = null
    lateinit var doc: Doc
    lateinit var docInfo: DocInfo

    // Интерфейс - приемник полученных событий от сканеров
    override suspend fun onRfidScanned(rfidArgs: RFIDArgs) {
        // InProcess is sent before the IO call and Finished after it, so the UI sees Finished
        // before Fail or SendRfid, whatever the result.
        sendEvent(Event.RfidScanned.InProcess)
        withIo { scanRfid(rfidArgs) }
            .also {
                sendEvent(Event.RfidScanned.Finished)
                if (it is Either.Left) {
                    sendEvent(Event.RfidScanned.Fail(it.a))
                }
                if (it is Either.Right) {
                    sendEvent(Event.RfidScanned.SendRfid(it.b.rfidArgs))
                }
            }
    }

    // Интерфейс - приемник полученных событий от сканеров

    override suspend fun onNfcScanned(message: NfcMessage) {
        launchOnMain {
            sendEvent(Event.SendNfc(message))
        }
    }

    // handlers for commit actions

    override fun onCommitRequestCommitPalletOrBoxByTemplate(barcode: String) {
        launchOnMain {
            docInfo.applyPack(
                barcode = barcode,
                packInfo = null,
            )
            // Any pack mode other than BOX, including SET, is reported as a pallet applied by
            // template.
            if (doc.getSettingsByType(docInfo.operationType).usePackMode == UsePack.BOX) {
                sendEvent(Event.BarcodeScanned.Result.BoxWasAppliedByTemplate(barcode))
            } else {
                sendEvent(Event.BarcodeScanned.Result.PalletWasAppliedByTemplate(barcode))
            }
        }
    }

    override fun onCommitTaskExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        // The launched coroutine's own scope is passed to the handler.
        launchOnMain { handleTaskExceed(scanInfo, this, docDetails, barcodeArgs) }
    }

    override fun onCommitUnitTaskExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        launchOnMain { handleUnitTaskExceed(scanInfo, this, docDetails, barcodeArgs) }
    }

    override fun onCommitTaskRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        // Rejecting a task prompt clears both the task and unit-task shown flags, not only the one
        // that was prompted.
        scanInfo.setTaskErrorWasShowed(false)
        scanInfo.setUnitTaskErrorWasShowed(false)
    }

    override fun onCommitUnitTaskRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        scanInfo.setUnitTaskErrorWasShowed(false)
        scanInfo.setTaskErrorWasShowed(false)
    }

    override fun onCommitLimitExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        launchOnMain { handleLimitExceed(scanInfo, this, docDetails, barcodeArgs) }
    }

    override fun onCommitLimitRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        // Only the limit flag is cleared. Task and place-quantity flags keep their state.
        scanInfo.setLimitErrorWasShowed(false)
    }

    override fun onCommitPlaceQtyExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        launchOnMain { handlePlaceQtyExceed(scanInfo, this, docDetails, barcodeArgs) }
    }

    override fun onCommitPlaceQtyRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        scanInfo.setPlaceQtyExceededErrorWasShowed(false)
    }

    // other handlers

    /**
     * Обработчик нажатия кнопки "Назад",
     * Возвращает true если нажатие потреблено, иначе false
     */
    override fun handleBackPressed(): Boolean {
        // Back is not consumed until the document is loaded, because doc and docInfo are lateinit
        // and would throw before then.
        if (!isDocLoaded) return false

        // Order matters. The replacing check wins over the EGAIS box check. A pack mode that fails
        // the inner condition falls through to the child-document check below.
        when {
            // Флаг NeedRequestCheckReplacing указывает на то,
            // что перед выходом из документа необходимо запросить проверку замены
            isNeedRequestCheckReplacing -> {
                launchOnMain { sendEvent(Event.ExitEvent.RequestCheckReplacing) }
                return true
            }

            // при работе с упаковкой, если ожидается упаковка в документе ЕГАИС,
            // перед выходом запрашиваем проверку короба
            doc.getSettingsByType(docInfo.operationType).usePackMode in arrayOf(
                UsePack.BOX,
                UsePack.PALLET,
                UsePack.SET,
            ) -> {
                // The box check is requested only when the previous step was WAIT_PACK and the
                // template uses EGAIS.
                if (stepManager.getPreviousStepFromHistory()?.step?.state == DocStepState.WAIT_PACK && doc.template.isUseEgais) {
                    launchOnMain { sendEvent(Event.ExitEvent.RequestCheckEgaisBox) }
                    return true
                }
            }
        }

        if (docInfo.isUsingChildDocOfParentDoc) {
            launchOnMain {
                sendEvent(
                    Event.ExitEvent.BackToParentDoc(
                        docInfo.usingChildDocOfParentDocId.orEmpty()
                            .ifEmpty {
                                doc.parentDocOutId
                            }
                    )
                )
            }
            return true
        }
        return false
    }

    // Обработчик событий, связанных с выходом из документа
    override fun onExitFromDoc() {
        // coroutines
        syncDocRowsJob?.cancel()
        // References are dropped after cancelling, so a later exit only cancels jobs started after
        // this one.
        syncDocRowsJob = null
        multiDocJob?.cancel()
        multiDocJob = null
        // timers
        stopMultiDocTimer()
        stopSyncDocRowsTimer()
    }

    override fun backToParentDoc(docOutId: String) {
        // The child-document flag and id are cleared before loadDoc, so the loaded document is not
        // treated as a child.
        docInfo.applyUsingChildDocOfParentDoc(false)
        docInfo.clearUsingChildDocOfParentDocId()
        loadDoc(docOutId)
    }
}
