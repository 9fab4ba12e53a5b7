package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.CheckNotSendDocRowsUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Members used here and declared in the rest of the class:
//   suspend fun sendEvent(event: DocViewModel.Event)
//   fun isDocLoaded(): Boolean
//   suspend fun onFinishDocAction()
//   fun checkSyncDocRowsTimer()
//   private fun stopSyncDocRowsTimer()
//   private suspend fun syncDocNotSentRows()
class DocViewModelImpl(
    internal val settingsManager: SettingsManager,
    private val checkNotSendDocRowsUseCase: CheckNotSendDocRowsUseCase
) : DocViewModel() {
    private var insertRowJob: Job? = null
    private var insertPalletRowsJob: Job? = null
    private var cancelRowJob: Job? = null
    private var syncDocJob: Job? = null
    private var unloadDocJob: Job? = null
    private var commitFullPackJob: Job? = null
    private var commitReplacingJob: Job? = null

    internal lateinit var doc: Doc
    internal var docInfo: DocInfo
    private var checkNotSendRowsMode: CheckNotSendRowsMode
    internal val syncDocRowsMutex: Mutex

    override fun onCommitRequestSyncRows(isNeverAsk: Boolean) {
        if (isNeverAsk) checkNotSendRowsMode = CheckNotSendRowsMode.CHECK_WITHOUT_DIALOG
        // The mutex keeps this sync from overlapping others taken under the same lock.
        launchOnMain { syncDocRowsMutex.withLock { syncDocNotSentRows() } }
    }

    override fun onDismissRequestSyncRows(isNeverAsk: Boolean) {
        // Never asking again on dismiss turns the check off entirely, so the timer is stopped too.
        if (isNeverAsk) {
            stopSyncDocRowsTimer()
            checkNotSendRowsMode = CheckNotSendRowsMode.NOT_CHECK
        }
    }

    private fun isDocBusyUpdating(vararg job: Job?): Boolean {
        // Null entries are ignored, and a job passed twice collapses in the set; any active job
        // means a row edit or the passed job is still running.
        return setOf(*job, insertRowJob, insertPalletRowsJob, commitFullPackJob, cancelRowJob, commitReplacingJob)
            .any { it?.isActive == true }
    }

    /** Проверка наличия строк, не отправленных на сервер  */
    internal suspend fun checkNotSentRows() {
        val isSendRowToServer = doc.getSettingsByType(docInfo.operationType).isSendRowToServer
        // Checking is skipped until the doc is loaded, while any edit, sync or unload job is
        // active, or when row sending is off for this operation type.
        if (isDocLoaded() && !isDocBusyUpdating(syncDocJob, unloadDocJob) && isSendRowToServer) {
            val checkRowsResult = withIo {
                checkNotSendDocRowsUseCase.run(CheckNotSendDocRowsUseCase.Params(doc, docInfo.operationType))
            }
            // A failed check and a result of false both end here silently, with no event sent.
            if (checkRowsResult !is Either.Right || checkRowsResult.b != true) return
            if (checkNotSendRowsMode == CheckNotSendRowsMode.CHECK_WITHOUT_DIALOG) syncDocNotSentRows()
            else sendEvent(Event.RequestCommitSyncDocRows)
        }
    }

    override fun syncDocNotSendRows() {
        val accountingExchangeType = settingsManager.exchange().accounting.type
        val isOnline = AccountingExchangeType.ONLINE == accountingExchangeType
        val isSendRowsFlag = doc.getSettingsByType(docInfo.operationType).isSendRowToServer
        // Multi-doc templates send rows even when the per-type flag is off.
        val isSendRows = isSendRowsFlag || doc.template.isMultiDoc()
        if (isOnline && isSendRows && !doc.isOfflineMode) {
            // Kept in syncDocJob so that checkNotSentRows sees the sync as busy.
            syncDocJob = launchOnMain {
                sendEvent(Event.SyncNotSendRows.InProcess)
                val syncResult = withIo { syncDocNotSendRowsBlock(this@DocViewModelImpl) }
                if (syncResult is Either.Left) sendEvent(Event.SyncNotSendRows.Failed(syncResult.a))
                if (syncResult is Either.Right) {
                    val data = syncResult.b
                    // The status is reset only on success; after a failure it stays as it was.
                    doc.status = DocState.DocStatus.USUAL
                    sendEvent(Event.SyncNotSendRows.Finished(data.uploadedCount, data.wasNotSendCount))
                    onFinishDocAction()
                }
            }
        }
    }

    override fun synchronizeDoc() {
        syncDocJob = launchOnMain {
            sendEvent(Event.SynchronizeDoc.InProcess(synchronizeDocCallback))
            val synchronizeDocResult = withIo { synchronizeDocBlock(this@DocViewModelImpl) }
            if (synchronizeDocResult is Either.Left) sendEvent(Event.SynchronizeDoc.Failed(synchronizeDocResult.a))
            // Right(false) sends no event and does not restart the timer.
            if (synchronizeDocResult is Either.Right && synchronizeDocResult.b) {
                sendEvent(Event.SynchronizeDoc.Synchronized)
                checkSyncDocRowsTimer()
            }
        }
    }
}
