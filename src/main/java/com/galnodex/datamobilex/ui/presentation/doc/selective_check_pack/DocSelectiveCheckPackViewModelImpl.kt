/*
 * Drives a selective pack-check screen for one document: it loads the document's view and label
 * filter settings, lists the pack rows to check, handles scanned barcodes and commits the
 * remaining rows of a pack. Every result reaches the UI only as an Event passed to sendEvent, and
 * the repository and use-case calls run inside withIo blocks. initialize must run first, since it
 * sets docInfo and scanInfo, which the list refresh, scan handling and commit read. A scan that
 * yields a row to insert is either logged to the selective-check repository or handed to the UI
 * for the document log, depending on the template's selectiveCheckPackMode, and the list is then
 * reloaded.
 */
package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.SelectiveCheckPackLogsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.SelectiveCheckPackDetails
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.doc.DocCommitRemainingPackRows
import com.galnodex.datamobilex.domain.interactors.doc.pack.GetSelectiveCheckPackRowsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.SelectiveCheckPackBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import kotlinx.coroutines.CoroutineScope

class DocSelectiveCheckPackViewModelImpl(
    override val snDocFormatUseCase: SNDocFormatUseCase,
    override val scanManager: ScanManager,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val loadDocFilterInfoUseCase: LoadDocFilterInfoUseCase,
    private val getSelectiveCheckPackRowsUseCase: GetSelectiveCheckPackRowsUseCase,
    private val barcodeScanUseCase: SelectiveCheckPackBarcodeScanUseCase,
    private val selectiveCheckPackLogsRepository: SelectiveCheckPackLogsRepository,
    private val docCommitRemainingPackRows: DocCommitRemainingPackRows,
    private val doc: Doc
) : DocSelectiveCheckPackViewModel() {

    /**
     * Set only by initialize; calling reloadItems, applyPack or a scan action before it throws
     * Kotlin's UninitializedPropertyAccessException.
     */
    private lateinit var docInfo: DocInfo
    /**
     * Stays null until initialize; insertRowToDocLog returns without sending anything while it is
     * null.
     */
    private var scanInfo: ScanInfo? = null

    /**
     * These defaults are what InfoLoaded carries when the filter load returns Left.
     */
    private var docView: DocViewEntity = DocViewEntity()
    private var docLabel: DocLabel = DocLabel()

    /**
     * Filter info is loaded before InfoLoaded is sent so the event holds the loaded view and label
     * rather than the defaults; the list refresh comes last.
     */
    override suspend fun initialize(docInfo: DocInfo, scanInfo: ScanInfo) {
        this.docInfo = docInfo
        this.scanInfo = scanInfo
        loadDocFilterInfo()
        sendEvent(
            Event.InfoLoaded(
                isAllowsTaskCheckByLicense = licenseProvider.isAllowsTaskCheck(),
                docView = docView,
                docLabel = docLabel
            )
        )
        refreshList()
    }

    /**
     * Only a Right result changes docView and docLabel; a Left is dropped without an event.
     */
    private suspend fun loadDocFilterInfo() {
        val result = withIo {
            val filter = LoadDocFilterInfoUseCase.Params(doc, DMDocFilters.ALL_DATA)
            loadDocFilterInfoUseCase.run(filter)
        }
        if (result is Either.Right) {
            val filterInfo = result.b
            docView = filterInfo.view
            docLabel = filterInfo.label
        }
    }

    override fun reloadItems() {
        launchOnMain {
            refreshList()
        }
    }

    /**
     * Always sends Loading first, then exactly one of Fail or Loaded, because the result is either
     * Left or Right.
     */
    private suspend fun refreshList() {
        sendEvent(Event.RefreshItems.Loading)
        val result = withIo {
            val outIDList = docInfo.getDocOutIdListIfParent(doc)
            val params = GetSelectiveCheckPackRowsUseCase.Params(
                operationType = docInfo.operationType,
                pack = docInfo.pack?.orEmpty().orEmpty(),
                docOutIdList = outIDList,
                cell = docInfo.cell,
                tare = docInfo.tare,
                isUseEgais = doc.template.isUseEgais
            )
            getSelectiveCheckPackRowsUseCase.run(params)
        }
        // The two ifs are exclusive, so only one outcome event follows Loading.
        if (result is Either.Left) sendEvent(Event.RefreshItems.Fail(result.a))
        if (result is Either.Right) sendEvent(Event.RefreshItems.Loaded(result.b))
    }

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        // Passed as onError to launchWithCheckScanner and reports a locked scanner instead of
        // running the scan.
        val onFail: suspend () -> Unit = {
            sendEvent(Event.BarcodeScanned.Fail(Failure.FeatureFailure.Scanner.Locked))
        }
        val action: suspend () -> Unit = {
            sendEvent(Event.BarcodeScanned.InProcess)
            val result = withIo {
                // The cell and tare are passed as their barcodes here, while refreshList passes
                // the cell and tare objects themselves.
                val params = SelectiveCheckPackBarcodeScanUseCase.Params(
                    doc = doc,
                    barcodeArgs = barcodeArgs,
                    docOutIdList = docInfo.getDocOutIdListIfParent(doc),
                    pack = docInfo.pack?.orEmpty().orEmpty(),
                    operationType = docInfo.operationType,
                    cell = docInfo.cell?.barcode,
                    tare = docInfo.tare?.barcode,
                    isUseEgais = doc.template.isUseEgais
                )
                barcodeScanUseCase.run(params)
            }
            when (result) {
                is Either.Left -> sendEvent(Event.BarcodeScanned.Fail(result.a))
                is Either.Right -> {
                    val r = result.b
                    sendEvent(Event.BarcodeScanned.Finished)
                    // Only an InsertRow result triggers more work; any other Right result ends
                    // with Finished alone.
                    if (r is SelectiveCheckPackBarcodeScanUseCase.Result.InsertRow) handleInsertItem(r.docDetails)
                }
            }
        }
        launchWithCheckScanner(
            isConditionToWait = false,
            onError = onFail,
            onUseScanner = action
        )
    }

    private suspend fun handleInsertItem(docDetails: DocDetails) {
        // Finished has already been sent when this runs, so in NOT_CHECK mode the UI receives
        // Finished and then a ModeDisabled Fail for the same scan.
        when (doc.template.selectiveCheckPackMode) {
            SelectiveCheckPackMode.NOT_CHECK -> {
                sendEvent(Event.BarcodeScanned.Fail(Failure.FeatureFailure.Document.SelectiveCheckPack.ModeDisabled))
            }
            // Both MARK and WRITE reload the list after inserting, so the rows shown reflect the
            // new entry.
            SelectiveCheckPackMode.MARK -> {
                insertRowToSelectiveLog(docDetails)
                refreshList()
            }
            SelectiveCheckPackMode.WRITE -> {
                insertRowToDocLog(docDetails)
                refreshList()
            }
        }
    }

    /**
     * Mutates the passed DocDetails by setting its docId to this document's outID before handing
     * it to the UI with a null second argument.
     */
    private suspend fun insertRowToDocLog(docDetails: DocDetails) {
        val scanInfo = scanInfo ?: return
        docDetails.docId = doc.outID
        sendEvent(Event.InsertRowToDocLog(docDetails, null, scanInfo))
    }

    private suspend fun insertRowToSelectiveLog(docDetails: DocDetails) {
        sendEvent(Event.InsertLog.Loading)
        val result = withIo {
            // Each empty field falls back to another source: pack to boxPack, and the EGAIS full
            // barcode to the KIZ full barcode.
            val item = SelectiveCheckPackDetails(
                docOutId = doc.outID,
                pack = docDetails.pack.ifEmpty { docDetails.boxPack },
                barcodeFull = docDetails.egaisArt.barcodeFull.ifEmpty { docDetails.kiz.fullBarcode },
                cellBarcode = docDetails.cell.barcode,
                tareBarcode = docDetails.tare.barcode,
                art = docDetails.art,
                egaisArt = docDetails.egaisArt
            )
            selectiveCheckPackLogsRepository.insertLog(item)
        }
        if (result is Either.Left) sendEvent(Event.InsertLog.Fail(result.a))
        if (result is Either.Right) {
            val logId = result.b
            sendEvent(Event.InsertLog.Completed)
        }
    }

    /**
     * Sends InProcess, then runs the commit of the document's remaining pack rows.
     */
    override fun applyPack() {
        launchOnMain {
            sendEvent(Event.CommitFullPack.InProcess)
            val result = withIo {
                val params = DocCommitRemainingPackRows.Params(
                    doc = doc,
                    docInfo = docInfo
                )
                docCommitRemainingPackRows.run(params)
            }
            when (result) {
                is Either.Left -> sendEvent(Event.CommitFullPack.Fail(result.a))
                is Either.Right -> {
                    val r = result.b
                    sendEvent(Event.CommitFullPack.Finished)
                    // On success the pack is cleared before refreshList, so the reload queries
                    // with an empty pack; on Left the pack stays set and the list is not reloaded.
                    docInfo.clearPack()
                    refreshList()
                }
            }
        }
    }

    /**
     * Reads the setting from settingsManager on every call instead of caching it.
     */
    override fun isUseSequenceScan(): Boolean =
        settingsManager.docs().useSequenceScan
}
