package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.PrintDocAction
import com.galnodex.datamobilex.common.enums.PrintLabelQty
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailsForPrintDocArtsGetter
import java.util.concurrent.TimeUnit

class DocViewModelImpl(
    val settingsManager: SettingsManager,

    private val docDetailsForPrintDocArtsGetter: DocDetailsForPrintDocArtsGetter
) : DocViewModel() {

    lateinit var doc: Doc

    override fun setDocLocal(onContinue: (() -> Unit)?) {
        launchOnMain {
            // Usecase
            sendEvent(Event.SetLocal.Loading)
            val result = withIo { setDocLocalWork() }
            // Process result
            if (result is Either.Left) {
                sendEvent(Event.SetLocal.Failed(result.a))
            }
            // Only on success is the sync timer stopped and onContinue called. On failure both are
            // skipped.
            if (result is Either.Right) {
                sendEvent(Event.SetLocal.Completed)
                stopSyncDocRowsTimer()
                onContinue?.invoke()
            }
        }
    }

    override fun printDoc() {
        // The isDocLoaded check guards the lateinit doc, which throws if read before it is set.
        if (isDocLoaded()) printDoc(doc)
    }

    override fun printDoc(doc: Doc) {
        launchOnMain {
            // Usecase
            sendEvent(Event.PrintDoc.Loading)
            val result = withIo { printDocWork(doc) }
            // Process result
            sendEvent(Event.PrintDoc.Completed)
            onFinishDocAction()
            if (result is Either.Left) {
                sendEvent(Event.PrintDoc.Failed(result.a))
            }
            if (result is Either.Right) {
                // A quantity below 1 counts as nothing to print in both handlers below. Any other
                // printDocAction ignores the result.
                val labelsQty = result.b.toInt()
                when (settingsManager.docs().printDocAction) {
                    PrintDocAction.PRINT_DOC_LABEL -> handlePrintDocLabel(doc, labelsQty)

                    PrintDocAction.PRINT_ALL_ARTS -> handlePrintAllArts(doc, labelsQty)
                    else -> {}
                }
            }
        }
    }

    private suspend fun handlePrintDocLabel(doc: Doc, labelsQty: Int) {
        if (labelsQty < 1) {
            when (settingsManager.docs().printLabelQty) {
                PrintLabelQty.LOG_QTY -> sendEvent(Event.PrintDoc.LogQtyIsZero)
                PrintLabelQty.TASK_QTY -> sendEvent(Event.PrintDoc.TaskQtyIsZero)
                else -> sendEvent(Event.PrintDoc.NoData)
            }
        } else {
            sendEvent(Event.PrintDoc.AllowedDocLabel(doc, labelsQty))
        }
    }

    private suspend fun handlePrintAllArts(doc: Doc, labelsQty: Int) {
        if (labelsQty < 1) {
            // Unlike handlePrintDocLabel, this always reports LogQtyIsZero, whatever printLabelQty
            // is set to.
            sendEvent(Event.PrintDoc.LogQtyIsZero)
        } else {
            val getResult = withIo { docDetailsForPrintDocArtsGetter.run(doc.outID) }
            if (getResult is Either.Left) sendEvent(Event.PrintDoc.Failed(getResult.a))
            if (getResult is Either.Right) sendEvent(Event.PrintDoc.AllowedArtLabels(getResult.b))
        }
    }

    private suspend fun syncDocNotSentRows() {
        // The timer is stopped so it cannot start another sync while this one runs. It is
        // restarted afterwards on both success and failure, with the seconds setting turned into
        // milliseconds (30 s gives 30000 ms).
        stopSyncDocRowsTimer()
        sendEvent(Event.SyncNotSendRows.InProcess)
        // Usecase
        val result = withIo { syncDocNotSentRowsWork() }
        // Start timer
        startSyncDocRowsTimer(TimeUnit.SECONDS.toMillis(settingsManager.general().pollingIntervalDocsSec))
        // Process result
        if (result is Either.Left) {
            sendEvent(Event.SyncNotSendRows.Failed(result.a))
        }
        if (result is Either.Right) {
            sendEvent(Event.SyncNotSendRows.Finished(result.b.uploadedCount, result.b.wasNotSendCount))
        }
    }

}
