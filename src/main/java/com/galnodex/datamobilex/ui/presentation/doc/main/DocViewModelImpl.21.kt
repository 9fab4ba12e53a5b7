package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galnodex.datamobilex.common.Core
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class DocViewModelImpl constructor(

    private val showDocOnViewModel: ShowDocOnViewModel,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val onRequestEndMoveGoodsIo: OnRequestEndMoveGoodsIo,
    private val onRequestEndTareComplectIo: OnRequestEndTareComplectIo,
    private val endTareComplectIo: EndTareComplectIo,
    private val docRelevantIo: DocRelevantIo,
    private val startProcessingTaskIo: StartProcessingTaskIo,
    private val updateCarrierWithItsFormDataIo: UpdateCarrierWithItsFormDataIo,
    private val cancelDocUseCase: CancelDocAction,
    private val generateAcceptReportIo: GenerateAcceptReportIo,
    private val generateMarkingReportIo: GenerateMarkingReportIo,
    private val cancelRowIo: CancelRowIo,
    private val onRequestCancelRowIo: OnRequestCancelRowIo,
    private val onRequestCancelRowsIo: OnRequestCancelRowsIo,
    private val onRequestOpenFastAccessIo: OnRequestOpenFastAccessIo,
    private val docRequestPlaceEditIo: DocRequestPlaceEditIo,

    ) : DocViewModel() {

    private var cancelRowJob: Job? = null
    lateinit var doc: Doc
        private set
    /**
     * Starts as an empty string until a name is set, and docName exposes it read-only.
     */
    private var _docName = MutableStateFlow("")
    val docName: StateFlow<String> = _docName

    val docEventBus = DocEventBus()

    lateinit var docInfo: DocInfo
    lateinit var addItemInfo: AddItemInfo
        private set
    lateinit var itemInfo: ItemInfo
        private set
    lateinit var itemTrash: ItemTrash
        private set
    lateinit var acceptReport: AcceptReport

    internal lateinit var carriageBatchesBrowser: CarriageBatchesBrowser

    private lateinit var docDetailsBrowserParams: DocRowsBrowser.Params
    lateinit var docRowsBrowser: DocRowsBrowser

    private val generateAcceptReportParams = GenerateAcceptReportIo.Params()
    private val generateMarkingReportParams = GenerateMarkingReportIo.Params()

    private val _docTotalRow = MutableLiveData<Pair<String, String>>()
    val docTotalRow: LiveData<Pair<String, String>> = _docTotalRow

    /**
     * Shown only when the license allows RFID and the device settings name a scanner vendor.
     * Either condition alone is not enough.
     */
    override fun isRfidScannerVisible(): Boolean =
        licenseProvider.isAllowWorkWithRfid && settingsManager.device().rfidScannerVendor != null

    override fun isRfidScannerChecked(): Boolean =
        settingsManager.device().useRfidScanner

    override fun changeRfidScannerMode(isEnabled: Boolean) = with(settingsManager.device()) {
        useRfidScanner = isEnabled
        // The flag is saved before the scanner is switched, so the stored setting already holds
        // the new mode.
        settingsManager.saveDevice(this)
        Core.rfid.openClose2DScan(isEnabled)
    }

    /**
     * Reads the lateinit doc, so calling this before doc is assigned throws
     * UninitializedPropertyAccessException.
     */
    override fun isScanKmOnlyVisible(): Boolean = doc.template.markingSettings.isMarkingsDoc

    override fun isScanKmOnlyChecked(): Boolean = doc.template.isScanKmOnly

    override fun onRequestCancelRow() {
        launchOnMain {
            sendEvent(Event.CancelRow.InProcess)
            val result = withIo(onRequestCancelRowIo)
            result.fold(
                { sendEvent(Event.CancelRow.Fail(it)) }
            ) {
                // Finished is sent before CheckDetailsSuccess, and onFinishDocAction runs only on
                // this success branch.
                sendEvent(Event.CancelRow.Finished)
                sendEvent(Event.CancelRow.CheckDetailsSuccess)
                onFinishDocAction()
            }
        }
    }

    override fun cancelRow() {
        // The job is kept in cancelRowJob, and each call replaces the previous reference.
        cancelRowJob = launchOnMain {
            sendEvent(Event.CancelRow.InProcess)
            val result = withIo(cancelRowIo)
            result.fold(
                { sendEvent(Event.CancelRow.Fail(it)) }
            ) {
                sendEvent(Event.CancelRow.Finished)
                sendEvent(Event.CancelRow.CancelRowSuccess(doc.outID))

                // Clear in manager line details params
                docInfo.clearPreviousDocDetails()
                docInfo.clearPreviousPalletDetails()

                // Sent only on success, after the cached row and pallet details are cleared. A
                // failed cancel leaves those details untouched.
                docEventBus.sendEvent(DocEvent.RowCanceled)

                onFinishDocAction()
            }
        }
    }

    override fun onRequestCancelRows() {
        launchOnMain {
            sendEvent(Event.CancelRows.InProcess)
            withIo(onRequestCancelRowsIo).fold(
                { sendEvent(Event.CancelRows.Fail(it)) }
            ) {
                sendEvent(Event.CancelRows.CheckDetailsSuccess)
                onFinishDocAction()
            }
            // Sent after the fold, so Finished follows both Fail and CheckDetailsSuccess. In
            // onRequestCancelRow, Finished is sent only on success.
            sendEvent(Event.CancelRows.Finished)
        }
    }

    override fun onRequestOpenFastAccess() {
        launchOnMain {

            sendEvent(Event.FastAccess.InProcess)

            withIo(onRequestOpenFastAccessIo).fold(
                { sendEvent(Event.FastAccess.Fail(it)) }
            ) {
                // Passes the doc held at the time the IO call completes.
                sendEvent(Event.FastAccess.Success(doc))
            }
        }
    }

}
