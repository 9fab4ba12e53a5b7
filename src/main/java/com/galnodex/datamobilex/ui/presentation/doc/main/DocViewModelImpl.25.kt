package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ConnectionState
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.ext.isOnlineRequired
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import kotlinx.coroutines.Job

class DocViewModelImpl constructor(
    private val settingsManager: SettingsManager
) : DocViewModel() {

    /**
     * Both must be assigned before the hotkey or connection handlers run; reading either earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var doc: Doc
    lateinit var docInfo: DocInfo
    private var clearDocJob: Job? = null

    /**
     * Kept so that cancelClearDoc can cancel a clear that is still running.
     */
    override fun clearDoc(doc: Doc, isConfirmed: Boolean) {
        clearDocJob = launchOnMain {
            sendEvent(Event.ClearDoc.Loading)

            // An unconfirmed call only asks for confirmation; the caller must call again with
            // isConfirmed set to true to clear.
            if (!isConfirmed) {
                sendEvent(Event.ClearDoc.ConfirmRequired(doc))
                return@launchOnMain
            }

            val result = withIo(clearDocIo(doc))
            if (result is Either.Left) {
                sendEvent(Event.ClearDoc.Failed(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.ClearDoc.Cleared)
                // Also published on the doc event bus so listeners outside this screen learn the
                // doc was cleared.
                docEventBus.sendEvent(DocEvent.DocCleared)
            }
        }
    }

    /**
     * Sends Canceled even when no clear job is pending.
     */
    override fun cancelClearDoc() {
        launchOnMain {
            clearDocJob?.cancel()
            clearDocJob = null
            sendEvent(Event.ClearDoc.Canceled)
            docEventBus.sendEvent(DocEvent.ClearDocCanceled)
        }
    }

    /**
     * Toggles only when the target operation is enabled in the template. For example, SELECT with
     * insertSettings.isUseOperation switches to INSERT.
     */
    override fun changeOperationTypeByHotkey() {
        val operationType = docInfo.operationType
        val isHotKeyInsertDoc = doc.template.insertSettings.isUseOperation &&
                operationType == OperationType.SELECT
        val isHotKeySelectDoc = doc.template.selectSettings.isUseOperation &&
                operationType == OperationType.INSERT

        if (isHotKeyInsertDoc || isHotKeySelectDoc) {
            // Reaching here means the type is SELECT or INSERT, so else means INSERT.
            val newType = when (docInfo.operationType) {
                OperationType.SELECT -> OperationType.INSERT
                else -> OperationType.SELECT
            }
            changeOperationTypeTo(newType)
        }
    }

    override fun insertConfirmedRow(confirmRowData: ConfirmRowData) {
        insertRow(
            confirmRowData.docDetails,
            confirmRowData.barcodeArgs,
            confirmRowData.scanInfo
        )
    }

    override fun isUseSequenceScan(): Boolean {
        return settingsManager.docs().useSequenceScan
    }

    override fun onConnectionStateChanged(state: ConnectionState) {
        launchOnMain {
            val isOnlineAccounting = settingsManager.exchange().accounting.type ==
                    AccountingExchangeType.ONLINE
            val isOnlineMode = doc.isOfflineMode.not()
            val serverIsUnavailable = state == ConnectionState.ERROR
            val serverIsAvailable = state == ConnectionState.OK
            val isDocOfflineAllow = doc.isOnlineRequired()

            // Goes offline only on ERROR while the doc is still online; states other than OK and
            // ERROR change nothing.
            if (
                isOnlineAccounting && isOnlineMode &&
                serverIsUnavailable && isDocOfflineAllow
            ) {
                // A multi-doc is never switched offline automatically; the user gets an error
                // instead.
                if (doc.template.isMultiDoc) {
                    sendEvent(
                        Event.Error(Failure.MainFailure.RemoteFailure.RemoteServerUnreachable())
                    )
                } else {
                    enableOfflineMode()
                }
            } else if (
                isOnlineAccounting && !isOnlineMode &&
                serverIsAvailable && isDocOfflineAllow
            ) {
                disableOfflineMode()
            }
        }
    }

    override fun takeDocToWork(doc: Doc, isConfirmed: Boolean) {
        launchOnMain {
            sendEvent(Event.TakeToWork.Loading)

            if (!isConfirmed) {
                sendEvent(Event.TakeToWork.ConfirmRequired(doc))
                return@launchOnMain
            }

            val result = withIo(takeDocToWorkIo(doc))
            if (result is Either.Left) {
                sendEvent(Event.TakeToWork.Failed(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.TakeToWork.Finished(result.b))
            }
        }
    }

    /**
     * DIALOG asks the user, AUTO synchronizes at once, and any other type does nothing.
     */
    private suspend fun disableOfflineMode() {
        when (this@DocViewModelImpl.settingsManager.exchange().accounting.online.offlineModeActivationType) {
            OfflineModeActivationType.DIALOG -> {
                sendEvent(Event.ChangeOfflineMode.DisableOfflineMode)
            }

            OfflineModeActivationType.AUTO -> {
                synchronizeDoc()
            }

            else -> {}
        }
    }

    private suspend fun enableOfflineMode(onContinue: (() -> Unit)? = null) {
        when (this@DocViewModelImpl.settingsManager.exchange().accounting.online.offlineModeActivationType) {
            OfflineModeActivationType.AUTO -> {
                setDocLocal(onContinue)
            }

            OfflineModeActivationType.DIALOG -> {
                sendEvent(Event.ChangeOfflineMode.EnableOfflineMode(false, onContinue))
            }

            // Without onContinue, as in a connection change, the user gets an unreachable-server
            // error.
            OfflineModeActivationType.NOT_ALLOW -> {
                if (onContinue != null) {
                    onContinue()
                } else {
                    sendEvent(
                        Event.Error(Failure.MainFailure.RemoteFailure.RemoteServerUnreachable())
                    )
                }
            }

            else -> {}
        }
    }

}
