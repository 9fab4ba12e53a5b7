/*
 * Runs the document screen: it loads a document, moves the user through its entry steps, turns
 * scans into document rows, and handles unloading, syncing, printing, kits and offline mode. A
 * load reads the local store, may refresh it from the server and read it again, then checks
 * license modules and multi-serial-number needs. A scanned row passes through a chain of checks
 * (task, place quantity, limit, server verification) before it is inserted and after-insert
 * operations run. Any check can pause the chain with a NeedCommit event, and an onCommit handler
 * resumes it. Work runs in withIo blocks and results reach the UI as events from sendEvent, mostly
 * on the main dispatcher. The lateinit doc and the docInfo state are shared by nearly every
 * method, so doc must be loaded before any of them run, and job fields, two timers and a mutex
 * keep overlapping updates apart.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.common.regulator.DocActionRegulator
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.DocCameraState
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.DocNetworkConnectionManager
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.core.manager.document.DocStepManager
import com.galnodex.datamobilex.core.manager.document.DocStepManagerImpl
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.CalculatePrintQtyUseCase
import com.galnodex.datamobilex.domain.interactors.CheckNeedDownloadMultiSnUseCase
import com.galnodex.datamobilex.domain.interactors.CheckNotSendDocRowsUseCase
import com.galnodex.datamobilex.domain.interactors.SyncDocNotSendRowsUseCase
import com.galnodex.datamobilex.domain.interactors.UnloadChildDocsIfCompletedUseCase
import com.galnodex.datamobilex.domain.interactors.app.SaveAppValidateInformationUseCase
import com.galnodex.datamobilex.domain.interactors.arts.UnloadUpdatedArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.AfterUnloadOperationsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.CheckCompleteDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.CheckDocLicenseModulesUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocBarcodeScannedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckBeforeInsertRowUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckPalletDetailsAfterInsertUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocClearEgaisBoxUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCommitFullPackUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailAfterInsertOperationsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckLimitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckPlaceQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertPalletRowsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertRowUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailsForPrintDocArtsGetter
import com.galnodex.datamobilex.domain.interactors.doc.DocFinishCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocPrintEgaisPalletUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocRfidScannedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocSetupUserFiltersUsageUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocSoundAfterInsertRowUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocSetupFastScanModeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.FullyCompletionDocChecker
import com.galnodex.datamobilex.domain.interactors.doc.GetDocKitQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.IsCompareDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.IsNeedBreakDocStepUseCase
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocDataFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.LoadGroupDocRowsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.NeedUnloadDocChecker
import com.galnodex.datamobilex.domain.interactors.doc.SetRemoteDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.VerifyRowOnServerUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocStepsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.kit.DocCheckKitByTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CancelRowUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CancelUnloadDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.ChangeScanKmOnlyModeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CheckAllowFastAccessUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CheckDetailsCancelRowUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CheckDetailsCancelRowsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.SaveDocPhotoUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.TakePhotoForDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.DocPackTaskLeftDetailsExistsChecker
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrinterTemplatesUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.ClearDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.ContinueDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.DeleteDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocLocalUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocPinnedUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SynchronizeDocUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase
import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.sync.Mutex
import java.util.Timer
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseTareMode
import java.util.concurrent.CancellationException
import com.galnodex.datamobilex.common.enums.DocState.DocStatus
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Scan.DocAlreadyInThisBox
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Scan.DocAlreadyInThisCell
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.Scan.DocAlreadyInThisPallet
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Scanner.DocBarcodeQueueIsFull
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Scanner.Locked
import com.galnodex.datamobilex.ui.presentation.doc.main.DocViewModel.Event
import com.galnodex.datamobilex.ui.presentation.doc.main.DocViewModel.Event.BarcodeScanned
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import android.os.Bundle
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.UseOsuMode
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.common.enums.LoadDocsMode
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.core.manager.DocEvent
import java.util.concurrent.TimeUnit
import kotlin.concurrent.timer
import com.galnodex.datamobilex.common.enums.DocState
import kotlinx.coroutines.sync.withLock
import com.galnodex.datamobilex.common.enums.PrintDocAction
import com.galnodex.datamobilex.common.enums.PrintLabelQty
import com.galnodex.datamobilex.common.enums.AccountingExchangeStage
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.RemoteFailure.HandledError
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase.UnloadingState
import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.domain.entities.DocInfo.KitInfo
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galnodex.datamobilex.common.Core
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.TypeOperationWithEgaisBox
import com.galnodex.datamobilex.common.enums.TypePrint
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.common.enums.ConnectionState
import com.galnodex.datamobilex.core.ext.isOnlineRequired
import com.galnodex.datamobilex.common.enums.PrintLabelMode
import com.galnodex.datamobilex.common.enums.PrinterTemplateType
import com.galnodex.datamobilex.common.extensions.isWithPriceDiscount
import com.galnodex.datamobilex.common.obj.clone
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity

// View model of the document screen.
/**
 * Members marked internal are visible to any code in the same module, while private ones are
 * visible only inside this class. Parameters without val or var become no property here and are
 * handed to base-class members in the init block. isNeedEnterPackImmediately is a var, so it can
 * change after construction.
 */
// Members used here and declared in the rest of the class:
//   suspend fun sendEvent(event: DocViewModel.Event)
//   fun isDocLoaded(): Boolean
//   suspend fun onFinishDocAction()
//   fun checkSyncDocRowsTimer()
//   private fun stopSyncDocRowsTimer()
//   private suspend fun syncDocNotSentRows()
class DocViewModelImpl(
    internal var isNeedEnterPackImmediately: Boolean,
    internal val docNetworkConnectionManager: DocNetworkConnectionManager,
    internal val licenseProvider: LicenseProvider,
    internal val settingsManager: SettingsManager,
    internal val loadDocUseCase: LoadDocUseCase,
    internal val loadDocDataFromRemoteUseCase: LoadDocDataFromRemoteUseCase,
    internal val checkNeedDownloadMultiSnUseCase: CheckNeedDownloadMultiSnUseCase,
    internal val loadGroupDocRowsUseCase: LoadGroupDocRowsUseCase,
    internal val getDocStepsUseCase: GetDocStepsUseCase,
    internal val isCompareDocUseCase: IsCompareDocUseCase,
    internal val docCheckBeforeInsertRowUseCase: DocCheckBeforeInsertRowUseCase,
    internal val docDetailInsertRowUseCase: DocDetailInsertRowUseCase,
    internal val verifyRowOnServerUseCase: VerifyRowOnServerUseCase,
    internal val docDetailInsertPalletRowsUseCase: DocDetailInsertPalletRowsUseCase,
    internal val docDetailAfterInsertOperationsUseCase: DocDetailAfterInsertOperationsUseCase,
    internal val docCommitFullPackUseCase: DocCommitFullPackUseCase,
    internal val docEventBus: DocEventBus,
    internal val takePhotoForDocUseCase: TakePhotoForDocUseCase,
    internal val saveDocPhotoUseCase: SaveDocPhotoUseCase,
    internal val checkDetailsCancelRowUseCase: CheckDetailsCancelRowUseCase,
    internal val checkDetailsCancelRowsUseCase: CheckDetailsCancelRowsUseCase,
    internal val cancelRowUseCase: CancelRowUseCase,
    internal val checkAllowFastAccessUseCase: CheckAllowFastAccessUseCase,
    internal val unloadDocUseCase: UnloadDocUseCase,
    internal val cancelUnloadDocUseCase: CancelUnloadDocUseCase,
    internal val changeScanKmOnlyModeUseCase: ChangeScanKmOnlyModeUseCase,
    internal val docBarcodeScannedUseCase: DocBarcodeScannedUseCase,
    internal val docRfidScannedUseCase: DocRfidScannedUseCase,
    internal val isNeedBreakDocStepUseCase: IsNeedBreakDocStepUseCase,
    internal val checkDocLicenseModulesUseCase: CheckDocLicenseModulesUseCase,
    internal val checkNotSendDocRowsUseCase: CheckNotSendDocRowsUseCase,
    internal val syncDocNotSendRowsUseCase: SyncDocNotSendRowsUseCase,
    internal val docFinishCellUseCase: DocFinishCellUseCase,
    internal val docClearEgaisBoxUseCase: DocClearEgaisBoxUseCase,
    internal val docCheckPalletDetailsAfterInsertUseCase: DocCheckPalletDetailsAfterInsertUseCase,
    internal val unloadChildDocsIfCompletedUseCase: UnloadChildDocsIfCompletedUseCase,
    internal val docsRepository: DocsRepository,
    internal val printEgaisPalletUseCase: DocPrintEgaisPalletUseCase,
    internal val soundAfterInsertRowUseCase: DocSoundAfterInsertRowUseCase,
    internal val checkDetailsUseCase: DocCheckDetailsUseCase,
    internal val saveAppValidateInformationUseCase: SaveAppValidateInformationUseCase,
    internal val docDetailCheckTaskUseCase: DocDetailCheckTaskUseCase,
    internal val docDetailCheckLimitUseCase: DocDetailCheckLimitUseCase,
    internal val docDetailCheckPlaceQtyUseCase: DocDetailCheckPlaceQtyUseCase,
    override val scanManager: ScanManager,
    internal val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
    internal val afterUnloadOperationsUseCase: AfterUnloadOperationsUseCase,
    internal val deleteDocUseCase: DeleteDocUseCase,
    internal val continueDocUseCase: ContinueDocUseCase,
    internal val setDocPinnedUseCase: SetDocPinnedUseCase,
    internal val calculatePrintQtyUseCase: CalculatePrintQtyUseCase,
    internal val unloadUpdatedArtsUseCase: UnloadUpdatedArtsUseCase,
    internal val checkCloudSystemDataAndUnloadIfNeedUseCase: CheckCloudSystemDataAndUnloadIfNeedUseCase,
    internal val clearDocUseCase: ClearDocUseCase,
    internal val docSetupFastScanModeUseCase: DocSetupFastScanModeUseCase,
    internal val setDocLocalUseCase: SetDocLocalUseCase,
    internal val synchronizeDocUseCase: SynchronizeDocUseCase,
    internal val docSetupUserFiltersUsageUseCase: DocSetupUserFiltersUsageUseCase,
    internal val docCameraState: DocCameraState,
    internal val docPackTaskLeftDetailsExistsChecker: DocPackTaskLeftDetailsExistsChecker,
    internal val userRightsProvider: UserRightsProvider,
    internal val checkCompleteDocUseCase: CheckCompleteDocUseCase,
    internal val setRemoteDocStatusUseCase: SetRemoteDocStatusUseCase,
    internal val getDocKitQtyUseCase: GetDocKitQtyUseCase,
    internal val getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase,
    internal val docCheckKitByTaskUseCase: DocCheckKitByTaskUseCase,
    internal val fullyCompletionDocChecker: FullyCompletionDocChecker,
    internal val needUnloadDocChecker: NeedUnloadDocChecker,
    internal val operationStatisticsManager: OperationStatisticsManager,
    internal val docDetailsForPrintDocArtsGetter: DocDetailsForPrintDocArtsGetter
) : DocViewModel() {
    // Holds the job last started by either syncDocNotSendRows or synchronizeDoc;
    // synchronizeDocCallback cancels it, and checkNotSentRows treats it as busy while it is
    // active.
    private var syncDocJob: Job? = null

    private var clearDocJob: Job? = null

    // Assigned inside the main-dispatcher launch of loadDoc, so a cancelLoadDoc that runs before
    // that launch body finds null and cancels nothing.
    private var loadDocJob: Job? = null

    private var continueDocJob: Job? = null

    private var deleteDocJob: Job? = null

    // Together with insertPalletRowsJob, commitFullPackJob, cancelRowJob and commitReplacingJob,
    // this job is always checked by isDocBusyUpdating, so an unload or an unsent-row check is
    // refused while a row change is still active.
    private var insertRowJob: Job? = null

    private var insertPalletRowsJob: Job? = null

    private var cancelRowJob: Job? = null

    private var syncDocRowsJob: Job? = null

    // unloadDoc passes this job to isDocBusyUpdating, so a second unload request is answered with
    // a Busy failure while the first is active; cancelUnloadDoc cancels it and sets it to null.
    private var unloadDocJob: Job? = null

    // Replaced on every multi-document timer tick. All writes happen inside synchronized(this),
    // because the tick runs on the timer's own thread while onExitFromDoc runs on the caller's
    // thread.
    private var multiDocJob: Job? = null

    private var commitFullPackJob: Job? = null

    private var commitReplacingJob: Job? = null

    // A daemon java.util.Timer. Its ticks run on the timer thread and only cancel and relaunch
    // syncDocRowsJob on the main dispatcher, so the row check itself never runs on the timer
    // thread.
    private var syncDocRowsTimer: Timer? = null

    private var multiDocTimer: Timer? = null

    // Reading this before it is set throws UninitializedPropertyAccessException. isDocLoaded tests
    // it, and public entry points such as handleBackPressed, printDoc and requestUnloadDoc check
    // isDocLoaded first.
    internal lateinit var doc: Doc

    // Per-screen working state: operation type, cell, tare, pack, kit, child docs, forms and the
    // read-only flag. Most use case params are built from doc together with this object.
    internal var docInfo: DocInfo = DocInfo(licenseProvider)

    // Temporary photo data. saveDocPhoto fails with a CreatePhoto failure unless both this field
    // and selectedDocForSettingPhoto are non-null, and clearTempDocPhoto resets both.
    internal var imageForSettingPhoto: Image? = null

    internal var selectedDocForSettingPhoto: Doc? = null

    internal val docActionRegulator = DocActionRegulator()

    // Owns the step list and its history. fillSteps fills it, the navigate methods move through
    // it, and commitStep asks it for the next step with onNextStepFind and onNextStepNotFind as
    // callbacks.
    internal val stepManager = DocStepManagerImpl()

    // Read once at construction, so getStepFlow always returns the same flow instance from this
    // step manager.
    private val stepFlow: SharedFlow<DocStepManager.DocStepItem> = stepManager.stepFlow

    internal val multiDocMutex = Mutex()

    // A kotlinx Mutex, which is not reentrant. syncDocRows and onCommitRequestSyncRows each take
    // it exactly once, so a timer-driven check and a user-confirmed upload never run at the same
    // time.
    internal val syncDocRowsMutex = Mutex()

    // Starts by asking the user through a dialog. onCommitRequestSyncRows with never-ask switches
    // to uploading without the dialog, onDismissRequestSyncRows with never-ask switches to no
    // checking at all, and checkNotSentRows reads the value on each check.
    private var checkNotSendRowsMode: DocViewModel.CheckNotSendRowsMode =
        DocViewModel.CheckNotSendRowsMode.DIALOG_BEFORE_CHECK

    // Matching uses the exact runtime class, because `event::class in setOf(...)` compares KClass
    // objects for equality, so a subclass of a listed event does not match. The next two methods
    // work the same way.
    override fun isIgnoreScannerEvent(event: Event): Boolean {
        return event::class in setOf(
            Event.InsertRow.Finished::class,
            Event.VerifyRow.Finished::class,
            Event.PlaySound::class,
            Event.BarcodeScanned.Result.SendBarcode::class,
        )
    }

    override fun isReleaseScannerEvent(event: Event): Boolean {
        return event::class in setOf(
            Event.NeedCommitTaskExceed::class,
            Event.NeedCommitLimitExceed::class,
            Event.NeedCommitPlaceQtyExceed::class
        )
    }

    override fun isProcessNextScannerEvent(event: Event): Boolean {
        return event::class in setOf(
            Event.AfterInsertRow.Fail::class
        )
    }

    // True only after doc has been assigned. The check does not touch the value, so it cannot
    // throw.
    override fun isDocLoaded(): Boolean = this::doc.isInitialized

    override fun init() {
        // The base init runs before the validation info is saved, and the save is launched on IO
        // without waiting for it or reading its result.
        super.init()
        launchOnIo {
            saveAppValidateInformationUseCase.run()
        }
    }

    // Загрузка основных данных документа
    override fun loadDoc(docOutId: String, isInitialLoading: Boolean) {
        // The InProcess event is sent on main before the IO job is created, and the job is kept in
        // loadDocJob so that cancelLoadDoc can stop it.
        launchOnMain {
            sendEvent(Event.Loading.InProcess)
            loadDocJob = launchOnIo { loadDocData(docOutId, isInitialLoading) }
        }
    }

    // The flag is consumed once: it is cleared before navigating, so a later load, such as
    // backToParentDoc, goes only to the first step and does not ask for a pack again.
    internal suspend fun handleNavigateAfterLoadDoc() {
        if (isNeedEnterPackImmediately) {
            isNeedEnterPackImmediately = false
            navigateToFirstStepAndEnterPack()
        } else {
            navigateToFirstStep()
        }
    }

    // Checks the doc's own out id, or its children's ids if it is a parent, against the template.
    // On success it copies five task and log flags into doc in place and returns None; on failure
    // doc is left unchanged.
    internal suspend fun checkDetails(doc: Doc): Either<Failure, UseCase.None> {
        val params = DocCheckDetailsUseCase.Params(
            docInfo.getDocOutIdListIfParent(doc),
            doc.template
        )
        return when (val either = checkDetailsUseCase.run(params)) {
            is Either.Left -> Either.Left(either.a)
            is Either.Right -> {
                val result = either.b
                doc.hasTaskSelect = result.hasTaskSelect
                doc.hasTaskInsert = result.hasTaskInsert
                doc.hasLogsSelect = result.hasLogsSelect
                doc.hasLogsInsert = result.hasLogsInsert
                doc.hasTaskInsertOnSelect = result.hasTaskInsertOnSelect
                UseCase.None.toRight()
            }
        }
    }

    // All five conditions must hold: INSERT operation, an art-by-art select-to-insert template, a
    // selection that was made and not deleted, and nothing inserted since. Once
    // onCommitRequestCheckReplacing succeeds, selectedWasDeleted is true, so this returns false.
    override fun isNeedRequestCheckReplacing(): Boolean {
        return docInfo.operationType == OperationType.INSERT && doc.template.isFromSelectToInsertArtByArt
                && !docInfo.selectedWasDeleted && docInfo.wasSelectedBeforeInserting && !docInfo.wasInsertedAfterSelect
    }

    override fun loadDocActions() {
        launchOnMain {
            reloadDocActions()
        }
    }

    internal suspend fun onFinishDocAction() {
        reloadDocActions()
    }

    // The actions request runs on IO between an InProcess event and exactly one Fail or Finished
    // event. Finished carries both the menu actions and the favorite actions.
    internal suspend fun reloadDocActions() {
        withMain {
            sendEvent(Event.LoadActions.InProcess)
            val result = withIo {
                loadActionsFromServer()
            }
            if (result is Either.Left) {
                sendEvent(Event.LoadActions.Fail(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.LoadActions.Finished(result.b.menuActions, result.b.favoriteActions))
            }
            result
        }
    }

    // Builds the action-regulator parameters from the current cell, tare and pack. The pack-task
    // checker is consulted only when it can matter, and its failure becomes the result.
    internal fun getDocActionsParams(
        stepState: DocStepState
    ): Either<Failure, DocActionRegulator.Params> {
        val cell = docInfo.cell?.barcode
        val tare = docInfo.tare?.barcode
        val pack = docInfo.pack
        // A pack only counts as the task pack when docInfo checks packs by task for this doc;
        // otherwise taskPack is null and becomes an empty string in the params.
        val taskPack = when {
            docInfo.isCheckPackByTask(doc) -> docInfo.pack
            else -> null
        }
        val docSettings = doc.getSettingsByType(docInfo.operationType)
        return with(docSettings) {
            // The checker runs only if pack mode is on and a pack is entered. The cell filter
            // applies only when cell mode is on, cells are entered before the art and a cell
            // barcode exists. The tare filter needs tare mode on and a tare barcode. Otherwise the
            // value is Right(false).
            val isExistsPackTaskDetailsLeft =
                if (usePackMode != UsePack.NOT_USE && !pack.isNullOrEmpty())
                    docPackTaskLeftDetailsExistsChecker.run(
                        docOutId = doc.outID,
                        operationType = docInfo.operationType,
                        pack = pack,
                        withCell = (useCellMode != UseCell.NONE) && (enterCellType in arrayOf(
                            EnterCellType.BEFORE_ART,
                            EnterCellType.BEFORE_ART_ALWAYS
                        ) && !cell.isNullOrEmpty()),
                        cell = cell,
                        withTare = (useTareMode != UseTareMode.NOT_USE) && !tare.isNullOrEmpty(),
                        tare = tare
                    )
                else toRight(false)
            // A checker failure is returned as is, so no params are built. On success its Boolean
            // becomes isCurrentPackInTask.
            when (isExistsPackTaskDetailsLeft) {
                is Either.Left -> Either.Left(isExistsPackTaskDetailsLeft.a)
                is Either.Right -> toRight(
                    with(docInfo) {
                        // Printing and fast access need both the license and the user's rights;
                        // the other feature flags come from the license or from settings alone.
                        DocActionRegulator.Params(
                            stepState = stepState,
                            doc = doc,
                            docOutIdListIfParent = getDocOutIdListIfParent(doc),
                            docHeaderFormsMap = docHeaderFormsMap,
                            operationType = operationType,
                            cell = cell,
                            tare = tare,
                            pack = pack,
                            packByTask = taskPack.orEmpty(),
                            isDemoMode = licenseProvider.isDemoMode(),
                            kitInfo = kitInfo,
                            accountingExchangeType = settingsManager.exchange().accounting.type,
                            isAllowWorkWithForms = licenseProvider.isAllowWorkWithForms(),
                            isAllowWorkWithPrintTickets = licenseProvider.isAllowPrinting() && userRightsProvider.isAllowPrint(),
                            isAllowWorkWithFrontol = licenseProvider.isAllowFrontol(),
                            isAllowWorkWithMarking = licenseProvider.isAllowMarking(),
                            isAllowWorkWithRfid = licenseProvider.isAllowWorkWithRfid(),
                            isAllowWorkWithFastAccess = licenseProvider.isAllowFastAccess() && userRightsProvider.isAllowFastAccess(),
                            isEnableFrontol = settingsManager.docs().canUploadToFrontol,
                            isReadOnly = isReadOnly,
                            isCheckPackByTask = isCheckPackByTask(doc),
                            isCurrentPackInTask = isExistsPackTaskDetailsLeft.b,
                            isManualEnterQty = settingsManager.template().manualEnterQty
                        )
                    }
                )
            }
        }
    }

    // If a replacing check is pending, it sends RequestCheckReplacing and stops, so the operation
    // type stays as it is until the user resolves it.
    override fun changeOperationTypeTo(
        operationType: OperationType,
        isNeedClearPreviousDocDetails: Boolean
    ) {
        launchOnMain {
            if (isNeedRequestCheckReplacing()) {
                sendEvent(DocViewModel.Event.ExitEvent.RequestCheckReplacing)
                return@launchOnMain
            }
            sendEvent(DocViewModel.Event.ChangeOperationType.InProcess)
            // This is java.util.concurrent.CancellationException, which kotlinx.coroutines'
            // CancellationException aliases on the JVM, so cancelling the job lands in the first
            // catch. That catch must stay before Exception, because CancellationException is a
            // subclass of it.
            try {
                withIo {
                    changeOperationTypeOnIo(isNeedClearPreviousDocDetails, operationType)
                }
                sendEvent(DocViewModel.Event.ReadOnlyChanged(docInfo.isReadOnly))
                sendEvent(
                    DocViewModel.Event.ChangeOperationType.Loaded(
                        docInfo = docInfo,
                        operationType = operationType
                    )
                )
                // Only after the Loaded event are the steps reset to the first one and the menu
                // actions reloaded for the new operation type.
                navigateToFirstStep()
                onFinishDocAction()
            } catch (e: CancellationException) {
                sendEvent(DocViewModel.Event.ChangeOperationType.Canceled)
            } catch (e: Exception) {
                sendEvent(
                    DocViewModel.Event.ChangeOperationType.Fail(
                        Failure.FeatureFailure.Document.LoadError(e)
                    )
                )
            }
        }
    }

    // Cancels and forgets the load job. A null job makes this a no-op.
    override fun cancelLoadDoc() {
        loadDocJob?.let {
            it.cancel()
            loadDocJob = null
        }
    }

    /**
     * Load doc data from local and remote, and check license and multi-sn logic.
     * @param docOutId - Doc ID
     */
    internal suspend fun loadDocWithData(
        docOutId: String,
    ): Either<Failure, LoadDocUseCase.Result> {
        // Stage one loads from the local store, then checks license modules against the loaded
        // doc. A failure in either step becomes the result.
        val resultLoadDocLocal: Either<Failure, LoadDocUseCase.Result> =
            when (val resultLoad = loadDocLocal(docOutId)) {
                is Either.Left -> Either.Left(resultLoad.a)
                is Either.Right -> when (val resultCheckLicenseModules = checkLicenseModules(resultLoad.b.doc)) {
                    is Either.Left -> Either.Left(resultCheckLicenseModules.a)
                    is Either.Right -> Either.Right(resultLoad.b)
                }
            }
        // Stage two runs only if remote data is needed. It loads from the server, discards that
        // value and reads the local store again, so the result reflects what the remote load
        // stored. The license check is not repeated.
        val resultReloadDocLocal: Either<Failure, LoadDocUseCase.Result> = when (resultLoadDocLocal) {
            is Either.Left -> Either.Left(resultLoadDocLocal.a)
            is Either.Right -> {
                val resultLoad = resultLoadDocLocal.b
                if (!isNeedLoadDataFromRemote(resultLoad.doc)) {
                    resultLoad.toRight()
                } else {
                    when (val resultLoadRemote = loadDocDataFromRemote(docOutId)) {
                        is Either.Left -> Either.Left(resultLoadRemote.a)
                        is Either.Right -> loadDocLocal(docOutId)
                    }
                }
            }
        }
        // Stage three checks multi-serial-number needs on the final doc. A needed download ends as
        // a Left, so the caller treats it like any other load failure.
        return when (resultReloadDocLocal) {
            is Either.Left -> Either.Left(resultReloadDocLocal.a)
            is Either.Right -> {
                val docResult = resultReloadDocLocal.b
                when (val resultCheckMultiSn = checkMultiSnLogic(docResult.doc)) {
                    is Either.Left -> Either.Left(resultCheckMultiSn.a)
                    is Either.Right -> Either.Right(docResult)
                }
            }
        }
    }

    // Forced row loading is asked for only when doc is already loaded, because
    // isNeedRefreshDocContentAfterScan reads doc and would throw on a first load.
    private suspend fun loadDocDataFromRemote(docOutId: String): Either<Failure, LoadDocDataFromRemoteUseCase.Result> =
        loadDocDataFromRemoteUseCase.run(
            LoadDocDataFromRemoteUseCase.Params(
                docOutId = docOutId,
                isUsingChildDocOfParentDoc = docInfo.isUsingChildDocOfParentDoc,
                childDocOfParentDocId = docInfo.usingChildDocOfParentDocId,
                isNeedForceLoadRows = if (isDocLoaded()) isNeedRefreshDocContentAfterScan else false
            )
        )

    // The local load always asks for the SELECT operation type, whatever docInfo.operationType
    // currently is.
    private suspend fun loadDocLocal(docOutId: String): Either<Failure, LoadDocUseCase.Result> =
        loadDocUseCase.run(
            LoadDocUseCase.Params(
                docOutId = docOutId,
                operationType = OperationType.SELECT,
                isUsingChildDocOfParentDoc = docInfo.isUsingChildDocOfParentDoc,
                childDocOfParentDocId = docInfo.usingChildDocOfParentDocId,
                childDocList = docInfo.childDocList
            )
        )

    /**
     * Метод проверки доступности модулей
     */
    private suspend fun checkLicenseModules(doc: Doc): Either<Failure, Boolean> =
        checkDocLicenseModulesUseCase.run(
            CheckDocLicenseModulesUseCase.Params(
                doc = doc,
                operationType = docInfo.operationType
            )
        )

    /**
     * Множественные ШК: Проверка необходимости загрузки мультиШК
     */
    private suspend fun checkMultiSnLogic(doc: Doc): Either<Failure, Boolean> =
        when (val resultNeedDownload = checkNeedDownloadMultiSnUseCase.run(
            CheckNeedDownloadMultiSnUseCase.Params(doc = doc)
        )) {
            is Either.Left -> Either.Left(resultNeedDownload.a)
            is Either.Right -> {
                // A needed download is returned as a DownloadMultiSnRequired failure, so loading
                // stops; Right(false) means the doc can be used as it is.
                val needDownloadMultiSn = resultNeedDownload.b
                if (needDownloadMultiSn) {
                    Failure.FeatureFailure.Document.DownloadMultiSnRequired.toLeft()
                } else {
                    false.toRight()
                }
            }
        }

    /**
     * Установка данных по шагам
     */
    internal suspend fun fillSteps(doc: Doc) {
        // The number of child docs is 0 when there is no child list.
        val rowForms = docInfo.docRowFormsMap
        val childDocsCount = docInfo.childDocList?.size ?: 0
        val stringParams = GetDocStepsUseCase.Params(
            doc = doc,
            operationType = docInfo.operationType,
            additionalForms = rowForms?.values,
            isCompareDoc = docInfo.isCompareDoc,
            qtyChildDocs = childDocsCount
        )
        val resultSteps = getDocStepsUseCase.run(stringParams)
        // A failure leaves the step manager's current steps unchanged and is not reported.
        if (resultSteps is Either.Right) {
            stepManager.fillSteps(resultSteps.b)
        }
    }

    /**
     * Fill data to docInfo
     */
    override suspend fun fillDocInfo(
        resultLoad: LoadDocUseCase.Result,
        operationType: OperationType?
    ) {
        // Apply child doc list
        docInfo.applyChildDocList(resultLoad.childDocList)
        // Apply doc header forms
        docInfo.applyDocHeaderForms(resultLoad.docHeaderForms?.mapNotNull { (number, form) -> form?.let { number to it } }?.toMap())
        // Apply doc row forms
        docInfo.applyDocRowForms(resultLoad.docRowForms?.mapNotNull { (number, form) -> form?.let { number to it } }?.toMap())
        // Apply form titles
        docInfo.applyFormTitles(resultLoad.formTitlesMap)
        // Apply doc options
        docInfo.applyFastScanMode(doc.template.isFastScanMode)
        // Fast-scan and user-filter options come from the doc field, not from resultLoad.doc, so
        // doc must already be assigned before this method is called.
        docInfo.applyIsUseUserFilters(doc.template.isUseUserFilters)
        // Используем глобальную настройку - isManualQty и не используем настройку шаблона allowEditQty
        docInfo.applyIsManualQty(settingsManager.template().manualEnterQty)
        // Установка операции
        val docOperationType = when {
            // Priority: an explicit type wins, then SELECT if the template uses it, then INSERT,
            // and SELECT as a fallback. For example, with a null argument and only insert enabled,
            // the result is INSERT.
            operationType != null -> operationType
            resultLoad.doc.template.selectSettings.isUseOperation -> OperationType.SELECT
            resultLoad.doc.template.insertSettings.isUseOperation -> OperationType.INSERT
            else -> OperationType.SELECT
        }
        // The operation type is applied before the compare check, because that check's params read
        // docInfo.operationType.
        docInfo.applyOperationType(docOperationType)
        // Проверка, является ли документ документом сравнения
        val isCompareDoc = when (val resultIsCompareDoc = isCompareDocUseCase.run(
            IsCompareDocUseCase.Params(docOutId = resultLoad.doc.outID, operationType = docInfo.operationType)
        )) {
            is Either.Left -> false
            is Either.Right -> resultIsCompareDoc.b
        }
        // A failed compare check counts as "not a compare doc" rather than failing the load.
        docInfo.applyCompareDoc(isCompareDoc)
    }

    /**
     * Update doc status
     */
    internal suspend fun updateDocStatus(doc: Doc) {
        // TODO Переделать если обновлен с промежуточным статусом (Небыл открыт)? или текущая логика удобнее?
        if (doc.status == DocStatus.UPDATED) {
            // UPDATED is marked USUAL in the store, and the in-memory status changes only if the
            // store call succeeded.
            val resultChangeDocStatus = changeLocalDocStatusUseCase.run(
                ChangeLocalDocStatusUseCase.Params(
                    doc = doc,
                    status = DocStatus.USUAL
                )
            )
            if (resultChangeDocStatus is Either.Right) doc.status = DocStatus.USUAL
        }
        // Runs after the UPDATED branch; a doc that was UPDATED is now USUAL or still UPDATED,
        // never NEW, so at most one branch changes a given doc.
        if (doc.status == DocStatus.NEW) {
            val resultChangeDocStatus = changeLocalDocStatusUseCase.run(
                ChangeLocalDocStatusUseCase.Params(
                    doc = doc,
                    status = DocStatus.VIEWED
                )
            )
            if (resultChangeDocStatus is Either.Right) doc.status = DocStatus.VIEWED
        }
    }

    // Three callbacks cover the scanner states: a locked scanner reports Locked, a free scanner
    // handles the barcode now, and a busy one queues it if the pack limit allows, otherwise
    // reports a full queue.
    override suspend fun onBarcodeScanned(barcodeArgs: BarcodeArgs, isFromCameraScanner: Boolean) {
        launchWithCheckScanner(
            isConditionToWait = true,
            onError = {
                sendEvent(BarcodeScanned.Fail(Locked))
            },
            onUseScanner = {
                handleBarcodeScan(barcodeArgs, isFromCameraScanner)
            },
            onUseQueue = {
                if (isCanAddBarcodeToQueue()) scanManager.addToQueue(barcodeArgs)
                else sendEvent(BarcodeScanned.Fail(DocBarcodeQueueIsFull))
            },
        )
    }

    private suspend fun handleBarcodeScan(barcodeArgs: BarcodeArgs, isFromCameraScanner: Boolean) {
        // Both branches send Finished before the specific outcome. The "already in this
        // cell/box/pallet" failures become Result events carrying the stored cell or pack instead
        // of plain Fail events.
        sendEvent(BarcodeScanned.InProcess)
        val result = withIo { barcodeScanJob(barcodeArgs) }
        when (result) {
            is Either.Left -> {
                val failure = result.a
                sendEvent(BarcodeScanned.Finished)
                when (failure) {
                    // If there is a written cell, it is passed in failure
                    is DocAlreadyInThisCell -> {
                        sendEvent(BarcodeScanned.Result.DocAlreadyInThisCell(failure.cell))
                    }

                    // If there is a written pack, it is passed in failure
                    is DocAlreadyInThisBox -> {
                        sendEvent(BarcodeScanned.Result.DocAlreadyInThisBox(failure.pack))
                    }

                    // If there is a written pallet, it is passed in failure
                    is DocAlreadyInThisPallet -> {
                        sendEvent(BarcodeScanned.Result.DocAlreadyInThisPallet(failure.pack))
                    }

                    else -> {
                        sendEvent(BarcodeScanned.Fail(failure))
                    }
                }
            }

            is Either.Right -> {
                // Only Success passes the barcode on to the UI. UnloadDoc needs the unload
                // license, and any result type not listed here is ignored.
                val data = result.b
                sendEvent(BarcodeScanned.Finished)
                when (data) {
                    is DocBarcodeScannedUseCase.Result.Success -> {
                        sendEvent(
                            BarcodeScanned.Result.SendBarcode(
                                barcodeArgs = data.barcodeArgs,
                                isFromCameraScanner = isFromCameraScanner
                            )
                        )
                    }

                    is DocBarcodeScannedUseCase.Result.UnloadDoc -> {
                        if (licenseProvider.isAllowUnloadData()) {
                            unloadDoc(doc, true)
                        } else sendEvent(Event.Error(Failure.License.FeatureRejected(licenseProvider.license().type)))
                    }

                    is DocBarcodeScannedUseCase.Result.ChangePack -> {
                        sendEvent(BarcodeScanned.Result.ChangePack)
                    }

                    is DocBarcodeScannedUseCase.Result.CellWasAppliedByTemplate -> {
                        sendEvent(BarcodeScanned.Result.CellWasAppliedByTemplate(data.cell))
                    }

                    is DocBarcodeScannedUseCase.Result.ClientWasAppliedByTemplate -> {
                        sendEvent(BarcodeScanned.Result.ClientWasAppliedByTemplate(data.name))
                    }

                    is DocBarcodeScannedUseCase.Result.BoxWasAppliedByTemplate -> {
                        sendEvent(BarcodeScanned.Result.BoxWasAppliedByTemplate(data.pack))
                    }

                    is DocBarcodeScannedUseCase.Result.PalletWasAppliedByTemplate -> {
                        sendEvent(BarcodeScanned.Result.PalletWasAppliedByTemplate(data.pack))
                    }

                    is DocBarcodeScannedUseCase.Result.RequestCommitPalletOrBoxByTemplate -> {
                        sendEvent(BarcodeScanned.Result.RequestCommitPalletOrBoxByTemplate(data.barcode))
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Checks whether another barcode can be added to the queue: either packaging is not used,
     * or the queue is still smaller than the quantity remaining in the pack.
     */
    private fun isCanAddBarcodeToQueue(): Boolean {
        // For example, with requiredPackQty 10 and qtyInPack 7 the remainder is 3: a queue of 2
        // allows another barcode and a queue of 3 does not. With 0 the pack is unused and any
        // queue size is allowed.
        var packAllowed = false
        var packQtyAllowed = false
        val requiredPac = doc.template.requiredPackQty
        // Packaging is not used
        if (requiredPac == 0) packAllowed = true
        // Packaging is used
        if (requiredPac > 0) {
            // Quantity still missing in the pack
            val remainQty = requiredPac - doc.qtyInPack
            // A negative requiredPackQty matches neither branch, so both flags stay false and
            // nothing can be queued.
            packQtyAllowed = scanManager.queueSize < remainQty
        }
        return packAllowed || packQtyAllowed
    }

    // Интерфейс - приемник полученных событий от сканеров
    override suspend fun onRfidScanned(rfidArgs: RFIDArgs) {
        // The scan runs on IO, then Finished is sent before either Fail or SendRfid.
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
        // NFC messages are forwarded to the UI without any processing here.
        launchOnMain {
            sendEvent(Event.SendNfc(message))
        }
    }

    // handlers for commit actions

    override fun onCommitRequestCommitPalletOrBoxByTemplate(barcode: String) {
        launchOnMain {
            // The scanned barcode becomes the current pack with no attributes. Box mode reports a
            // box, and every other pack mode reports a pallet.
            docInfo.applyPack(
                pack = barcode,
                packAttrs = null,
            )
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
        launchOnMain { handleTaskExceed(scanInfo, docDetails, barcodeArgs) }
    }

    override fun onCommitUnitTaskExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        launchOnMain { handleUnitTaskExceed(scanInfo, docDetails, barcodeArgs) }
    }

    override fun onCommitTaskRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        // Rejecting a task exceed resets both task flags, so the next scan of this row shows the
        // task errors again rather than treating them as accepted.
        scanInfo.taskErrorWasShowed = false
        scanInfo.unitTaskErrorWasShowed = false
    }

    override fun onCommitUnitTaskRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        scanInfo.unitTaskErrorWasShowed = false
        scanInfo.taskErrorWasShowed = false
    }

    override fun onCommitLimitExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        launchOnMain { handleLimitExceed(scanInfo, docDetails, barcodeArgs) }
    }

    override fun onCommitLimitRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        // Only the limit flag is reset; the task flags stay as they were.
        scanInfo.limitErrorWasShowed = false
    }

    override fun onCommitPlaceQtyExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        launchOnMain { handlePlaceQtyExceed(scanInfo, docDetails, barcodeArgs) }
    }

    override fun onCommitPlaceQtyRejected(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
    ) {
        scanInfo.isPlaceQtyExceededErrorWasShowed = false
    }

    // other handlers

    /**
     * Обработчик нажатия кнопки "Назад",
     * Возвращает true если нажатие потреблено, иначе false
     */
    override fun handleBackPressed(): Boolean {
        // Returning false lets the caller handle back itself. Nothing is consumed until the doc is
        // loaded.
        if (!isDocLoaded()) return false

        when {
            // Флаг NeedRequestCheckReplacing указывает на то,
            // что перед выходом из документа необходимо запросить проверку замены
            isNeedRequestCheckReplacing() -> {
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
                // The EGAIS box check is requested only if the previous step in history was
                // waiting for a pack and the template uses EGAIS; other pack cases fall through to
                // the child-doc check.
                if (stepManager.getPreviousStepFromHistory()?.step?.state == DocStepState.WAIT_PACK && doc.template.isUseEgais) {
                    launchOnMain { sendEvent(Event.ExitEvent.RequestCheckEgaisBox) }
                    return true
                }
            }
        }

        // When working in a child of a parent doc, back returns to that parent. The id comes from
        // docInfo, or from the doc's parentDocOutId if that id is missing or empty.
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
        syncDocRowsJob = null
        // timers
        synchronized(this) {
            // Stopping the timer inside the same lock as the tick means a tick already waiting for
            // the lock sees a null timer and returns without launching a new group load.
            stopMultiDocTimer()
            multiDocJob?.cancel()
            multiDocJob = null
        }
        // The sync timer is stopped outside the lock; its ticks only relaunch syncDocRowsJob,
        // which was cancelled above.
        stopSyncDocRowsTimer()
    }

    // The child-doc flag and id are cleared before reloading, so the parent loads as a normal doc
    // and its back press does not jump again.
    override fun backToParentDoc(docOutId: String) {
        docInfo.applyUsingChildDocOfParentDoc(false)
        docInfo.clearUsingChildDocOfParentDocId()
        loadDoc(docOutId)
    }

    // Reads doc, so this getter throws if it is used before the doc is loaded;
    // loadDocDataFromRemote guards it with isDocLoaded.
    internal val isNeedRefreshDocContentAfterScan: Boolean
        get() = settingsManager.docs().refreshDocContentAfterScan &&
            isNeedLoadDataFromRemote(doc)

    // Remote loading needs all four of these: the doc is not offline, the online license is
    // present, accounting exchange is ONLINE, and rows are needed.
    override fun isNeedLoadDataFromRemote(doc: Doc): Boolean {
        val allowOnline = licenseProvider.isAllowOnline()
        val isOnlineExchange = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        // Rows have to be loaded if the template or settings ask for it, or if they are not loaded yet.
        val isNeedLoadRows = doc.template.isLoadRowsOnOpenDoc ||
            doc.template.isLoadArtsWithDoc ||
            settingsManager.general().isLoadRowsWithDoc ||
            doc.template.isLoadDocLogs ||
            !doc.isRowsLoaded
        // For example, an online doc whose rows are already loaded still reloads if the template
        // loads rows on open; an offline doc never does.
        return !doc.isOfflineMode && allowOnline && isOnlineExchange && isNeedLoadRows
    }

    // Moves to the next step. onNextStepFind decides whether each candidate step breaks the
    // search, and onNextStepNotFind takes over when the step list runs out.
    override suspend fun commitStep(params: DocStepParams.Out) {
        stepManager.next(
            outParams = params,
            onStepFind = { nextDocStep -> onNextStepFind(nextDocStep, params) },
            onNextStepNotFind = { onNextStepNotFind(params) },
            onStepEmitted = {},
        )
    }

    override suspend fun navigateToBackStep() {
        stepManager.back(beforeNavigate = ::onNavigateToBack)
    }

    // Leaving a step through back clears what that step entered, so the user enters it again on
    // return.
    private fun onNavigateToBack(docStep: DocStep) {
        val docTypeSettings = doc.getSettingsByType(docInfo.operationType)
        when (docStep.state) {
            DocStepState.WAIT_PACK -> {
                if (docTypeSettings.usePackMode == UsePack.BEFORE_ART) {
                    docInfo.clearPack()
                }
            }

            // A cell is cleared, and read-only lifted, only when cells are entered before the art.
            DocStepState.WAIT_CELL -> {
                if (
                    listOf(
                        EnterCellType.BEFORE_ART,
                        EnterCellType.BEFORE_ART_ALWAYS
                    ).contains(docTypeSettings.enterCellType)
                ) {
                    docInfo.clearCell()
                    clearReadOnly()
                }
            }

            // The tare is cleared on the same cell-entry condition, checked against enterCellType.
            DocStepState.WAIT_TARE -> {
                if (
                    listOf(
                        EnterCellType.BEFORE_ART,
                        EnterCellType.BEFORE_ART_ALWAYS
                    ).contains(docTypeSettings.enterCellType)
                ) {
                    docInfo.clearTare()
                    clearReadOnly()
                }
            }

            else -> {}
        }
    }

    // Read-only is kept for a finished doc; otherwise it is cleared and the new value is reported
    // on main.
    private fun clearReadOnly() {
        //Не сбрасываем признак только просмотр, если документ завершен.
        if (doc.isFinished.not()) {
            docInfo.clearReadOnly()
            launchOnMain { sendEvent(Event.ReadOnlyChanged(docInfo.isReadOnly)) }
        }
    }

    private suspend fun navigateToFirstStepAndEnterPack() {
        // A pack is requested only when moving to the first step succeeded.
        if (stepManager.first()) {
            sendEvent(Event.RequestPack)
        }
    }

    override suspend fun navigateToFirstStep() {
        stepManager.first()
    }

    override suspend fun navigateToBaseStep(params: DocStepParams.In.BaseStep?) {
        stepManager.base(params?.toBundle())
    }

    override suspend fun navigateToStep(
        docStepState: DocStepState,
        isRepeatable: Boolean,
        params: Bundle?,
    ) {
        // Before going to WAIT_PACK in any pack mode, the current pack is cleared, so the step
        // always asks for a new one.
        val docTypeSettings = doc.getSettingsByType(docInfo.operationType)
        when (docStepState) {
            DocStepState.WAIT_PACK -> {
                if (listOf(
                        UsePack.BEFORE_ART,
                        UsePack.PALLET,
                        UsePack.BOX,
                        UsePack.SET
                    ).contains(docTypeSettings.usePackMode)
                ) {
                    docInfo.clearPack()
                }
            }

            else -> {}
        }
        stepManager.navigateToStep(
            docStepState = docStepState,
            isRepeatable = isRepeatable,
            params = params,
        )
    }

    override fun isCanNavigateToBackStep(): Boolean = stepManager.isCanNavigateToBackStep()

    override fun getDocEventBus(): DocEventBus = docEventBus

    override fun getStepManager(): DocStepManager = stepManager

    override fun getStepFlow(): SharedFlow<DocStepManager.DocStepItem> = stepFlow

    private suspend fun onNextStepNotFind(params: DocStepParams.Out) {
        // Once no further step exists, a kit row goes to the kit check. A marking doc with an OSU
        // row asks for the quantity in the pack. Everything else starts the task check chain.
        if (params is DocStepParams.Out.DocDetailOutParams) {
            if (params.collectDetails.type == DocStepCollectDetails.Type.KIT) {
                checkKit(
                    docDetails = params.docDetails,
                    barcodeArgs = params.barcodeArgs,
                    scanInfo = params.scanInfo,
                )
                return
            }
            val isMarkingsDoc = doc.template.markingSettings.isMarkingsDoc
            // OSU mode counts only for rows that are OSU; for others it is false whatever the
            // template says.
            val isOsuUseMode =
                if (params.docDetails.isOsu()) {
                    doc.template.markingSettings.useOsuMode == UseOsuMode.USE
                } else {
                    false
                }
            if (isMarkingsDoc && isOsuUseMode) {
                sendEvent(
                    Event.NeedEnterQtyInPack(
                        docDetails = params.docDetails,
                        barcodeArgs = params.barcodeArgs,
                        scanInfo = params.scanInfo,
                    )
                )
            } else {
                checkTaskRow(
                    docDetails = params.docDetails,
                    barcodeArgs = params.barcodeArgs,
                    scanInfo = params.scanInfo,
                )
            }
        }
    }

    override fun commitQtyInPack(
        qty: Int,
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        launchOnMain {
            // The entered quantity is stored on the row before the task check, so the check and
            // the later insert see it.
            docDetails.qtyInPack = qty
            checkTaskRow(
                docDetails = docDetails,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
            )
        }
    }

    internal suspend fun checkTaskRow(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
    ) {
        // The task check runs on IO. A failure ends the chain with a Fail event, and success sends
        // Finished and hands the result to handleCheckTaskResult.
        sendEvent(Event.CheckTask.InProcess)
        val result = withIo {
            docDetailCheckTaskUseCase.run(
                DocDetailCheckTaskUseCase.Params(
                    doc = doc,
                    docInfo = docInfo,
                    docDetails = docDetails,
                    scanInfo = scanInfo,
                    barcodeArgs = barcodeArgs,
                )
            )
        }
        if (result is Either.Left) {
            sendEvent(Event.CheckTask.Fail(result.a))
        }
        if (result is Either.Right) {
            Logger.logcatIfDebug(result.b.toString())
            sendEvent(Event.CheckTask.Finished)
            handleCheckTaskResult(result.b)
        }
    }

    /**
     * This is the first check of a chain: task, then place quantity, then limit, then verifyRow.
     * InsertRow skips the place-quantity and limit checks. Each NeedCommit result stops the chain
     * and hands it to the UI.
     */
    // The user accepted a task exceed: the task error counts as shown and the chain goes on with
    // the place quantity check.
    private fun handleTaskExceed(scanInfo: ScanInfo, docDetails: DocDetails, barcodeArgs: BarcodeArgs?) {
        // Not suspend: checkPlaceQty launches its own coroutine, so this returns as soon as that
        // launch is queued.
        scanInfo.taskErrorWasShowed = true
        checkPlaceQty(docDetails, barcodeArgs, scanInfo)
    }

    // The user accepted a unit task exceed: both task errors count as shown and the task is
    // checked again.
    private suspend fun handleUnitTaskExceed(
        scanInfo: ScanInfo,
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?
    ) {
        // Setting both flags before running the task check again keeps the same unit and task
        // errors from being shown a second time.
        scanInfo.unitTaskErrorWasShowed = true
        scanInfo.taskErrorWasShowed = true
        checkTaskRow(docDetails, barcodeArgs, scanInfo)
    }

    // The user accepted a place quantity exceed: the chain goes on with the limit check.
    private suspend fun handlePlaceQtyExceed(
        scanInfo: ScanInfo,
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?
    ) {
        scanInfo.isPlaceQtyExceededErrorWasShowed = true
        checkLimitRow(docDetails, barcodeArgs, scanInfo)
    }

    // The user accepted a limit exceed: the row goes on to be verified and inserted.
    private suspend fun handleLimitExceed(
        scanInfo: ScanInfo,
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?
    ) {
        scanInfo.limitErrorWasShowed = true
        verifyRow(docDetails, barcodeArgs, scanInfo)
    }

    // Success goes on to the place quantity check. InsertRow skips the place-quantity and limit
    // checks and goes straight to verifyRow, and both exceed results stop the chain with a
    // NeedCommit event.
    private suspend fun handleCheckTaskResult(result: DocDetailCheckTaskUseCase.Result) {
        when (result) {
            is DocDetailCheckTaskUseCase.Result.Success ->
                checkPlaceQty(result.docDetails, result.barcodeArgs, result.scanInfo)

            is DocDetailCheckTaskUseCase.Result.InsertRow ->
                verifyRow(result.docDetails, result.barcodeArgs, result.scanInfo)

            is DocDetailCheckTaskUseCase.Result.NeedCommitExceed ->
                sendEvent(
                    Event.NeedCommitTaskExceed(
                        result.docDetails,
                        result.scanInfo,
                        result.barcodeArgs
                    )
                )

            is DocDetailCheckTaskUseCase.Result.NeedCommitUnitExceed ->
                sendEvent(
                    Event.NeedCommitUnitTaskExceed(
                        result.docDetails,
                        result.scanInfo,
                        result.barcodeArgs
                    )
                )
        }
    }

    // Launches on main and returns at once, unlike checkLimitRow, which suspends until its check
    // is done.
    fun checkPlaceQty(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        launchOnMain {
            sendEvent(event = Event.CheckPlaceQty.InProcess)
            val either = withIo { checkPlaceQtyIo(docDetails, scanInfo, barcodeArgs) }
            if (either is Either.Left) {
                sendEvent(event = Event.CheckPlaceQty.Fail(failure = either.a))
            }
            if (either is Either.Right) {
                val result = either.b
                Logger.logcatIfDebug(message = result.toString())

                sendEvent(event = Event.CheckPlaceQty.Finished)

                handleCheckPlaceQtyResult(result)
            }
        }
    }

    private suspend fun handleCheckPlaceQtyResult(result: DocDetailCheckPlaceQtyUseCase.Result) {
        when (result) {
            is DocDetailCheckPlaceQtyUseCase.Result.Success ->
                checkLimitRow(result.docDetails, result.barcodeArgs, result.scanInfo)

            is DocDetailCheckPlaceQtyUseCase.Result.NeedCommitExceed ->
                sendEvent(
                    Event.NeedCommitPlaceQtyExceed(
                        result.docDetails,
                        result.scanInfo,
                        result.barcodeArgs
                    )
                )
        }
    }

    // Runs in the caller's coroutine. Failure sends Fail, and success sends Finished before moving
    // on to verifyRow or a NeedCommitLimitExceed event.
    suspend fun checkLimitRow(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        sendEvent(event = Event.CheckLimit.InProcess)
        val either = withIo { checkLimitRowIo(docDetails, scanInfo, barcodeArgs) }
        if (either is Either.Left) {
            sendEvent(event = Event.CheckLimit.Fail(failure = either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(message = result.toString())

            sendEvent(event = Event.CheckLimit.Finished)

            handleCheckLimitResult(result)
        }
    }

    // The limit exceed event also carries the actual selected quantity, so the dialog can show it.
    private suspend fun handleCheckLimitResult(result: DocDetailCheckLimitUseCase.Result) {
        when (result) {
            is DocDetailCheckLimitUseCase.Result.Success ->
                verifyRow(result.docDetails, result.barcodeArgs, result.scanInfo)

            is DocDetailCheckLimitUseCase.Result.NeedCommitExceed ->
                sendEvent(
                    Event.NeedCommitLimitExceed(
                        result.docDetails,
                        result.scanInfo,
                        result.barcodeArgs,
                        result.actualSelectedQty
                    )

                )
        }
    }

    private suspend fun onNextStepFind(
        nextDocStep: DocStep, params: DocStepParams.Out
    ): DocStepManager.OnStepFindResult {
        // Only two kinds of step params carry row data. A pallet uses its first detail, or null if
        // the pallet is empty, and has no collect details. Any other params pass nulls to the
        // checks.
        val scanInfo: ScanInfo?
        val docDetails: DocDetails?
        val collectDetails: DocStepCollectDetails?

        when (params) {
            is DocStepParams.Out.DocDetailOutParams -> {
                scanInfo = params.scanInfo
                docDetails = params.docDetails
                collectDetails = params.collectDetails
            }

            is DocStepParams.Out.DocPalletDetailsOutParams -> {
                scanInfo = params.scanInfo
                docDetails = params.palletDetails.firstOrNull()
                collectDetails = null
            }

            else -> {
                scanInfo = null
                docDetails = null
                collectDetails = null
            }
        }

        val isNeedBreakStep = isNeedBreakStep(
            nextDocStep = nextDocStep,
            scanInfo = scanInfo,
            docDetails = docDetails,
            collectDetails = collectDetails
        )
        // Both answers are computed for every candidate step and returned together to the step
        // manager.
        val isNeedAddToHistoryBreakedStep = isNeedAddToHistoryBreakedStep(
            nextDocStep = nextDocStep,
            scanInfo = scanInfo
        )

        return DocStepManager.OnStepFindResult(
            isNeedBreak = isNeedBreakStep,
            isNeedAddToHistoryBreakedStep = isNeedAddToHistoryBreakedStep
        )
    }

    /**
     * Если true, то шаг следует прервать, иначе поиск следующего шага продолжится
     */
    private suspend fun isNeedBreakStep(
        nextDocStep: DocStep,
        scanInfo: ScanInfo?,
        docDetails: DocDetails?,
        collectDetails: DocStepCollectDetails?
    ): Boolean {
        // The step list is passed as historySteps, so the use case can see every step, not only
        // the next one.
        val steps = stepManager.steps

        val paramsIn = IsNeedBreakDocStepUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            docDetails = docDetails,
            scanInfo = scanInfo,
            nextDocStep = nextDocStep,
            historySteps = steps,
            collectDetails = collectDetails
        )

        // A failed check counts as "do not break", so the search goes on to the next step.
        return when (val paramsOut = isNeedBreakDocStepUseCase.run(paramsIn)) {
            is Either.Right -> paramsOut.b
            is Either.Left -> false
        }
    }

    // A skipped serial-number step is kept in history only when the document expects many serial numbers.
    private fun isNeedAddToHistoryBreakedStep(nextDocStep: DocStep, scanInfo: ScanInfo?): Boolean {
        // For example, a WAIT_SN step skipped by the scan under MANY_SN mode is kept in history;
        // under any other SN mode it is not.
        return nextDocStep.state == DocStepState.WAIT_SN &&
                scanInfo?.skipSnStep == true &&
                doc.getSettingsByType(docInfo.operationType).useSnMode == UseSN.MANY_SN
    }

    override suspend fun isInStep(): Boolean = stepManager.isInStep()

    internal fun checkMultiDocTimer() {
        // Any running timer is stopped first, so calling this twice never leaves two timers
        // running.
        stopMultiDocTimer()
        if (isDocLoaded()) {
            val isMultiDoc = doc.template.isMultiDoc
            val isAllowOnlineUpdateDocs = licenseProvider.isAllowOnlineUpdateDocs()
            val isTimeoutSet = doc.template.multiDocTimeout > 0
            // A timer starts only for a loaded multi-doc template with the online-update license
            // and a positive timeout.
            if (isMultiDoc && isAllowOnlineUpdateDocs && isTimeoutSet) {
                startMultiDocTimer()
            }
        }
    }

    private fun startMultiDocTimer(delay: Long = 0) {
        // The timeout is in seconds and is converted to milliseconds for the period; for example,
        // 30 becomes 30000.
        val timeout = TimeUnit.SECONDS.toMillis(doc.template.multiDocTimeout.toLong())
        synchronized(this) {
            // kotlin.concurrent.timer takes the delay, then the period. Inside the action, this is
            // the TimerTask, so the lock is named explicitly to match the other synchronized(this)
            // blocks.
            multiDocTimer = timer(name = "multiDocTimer", daemon = true, delay, timeout) {
                synchronized(this@DocViewModelImpl) {
                    // A tick that fires after stopMultiDocTimer sees null here and launches
                    // nothing.
                    if (multiDocTimer == null) return@timer
                    multiDocJob?.cancel()
                    // Each tick cancels the previous group load before starting a new one, so at
                    // most one load runs from the timer.
                    multiDocJob = launchOnMain {
                        loadGroupDocRows()
                    }
                }
            }
        }
    }

    //Остановка таймера мультидокументов:
    private fun stopMultiDocTimer() {
        // Cancelling the Timer stops later ticks; a tick already past the null check still
        // launches its load.
        multiDocTimer?.cancel()
        multiDocTimer = null
    }

    internal fun checkSyncDocRowsTimer() {
        // Stopped first, so any settings change is applied when the timer is restarted.
        stopSyncDocRowsTimer()

        val isAutoLoadMode = settingsManager.general().loadDocsMode == LoadDocsMode.AUTO
        val isIntervalSet = settingsManager.general().pollingIntervalDocsSec > 0
        // Rows sync on a timer only in AUTO load mode with a positive polling interval.
        if (isAutoLoadMode && isIntervalSet) {
            startSyncDocRowsTimer()
        }
    }

    private fun startSyncDocRowsTimer(delay: Long = 1_000) {
        val timeout =
            TimeUnit.SECONDS.toMillis(settingsManager.general().pollingIntervalDocsSec.toLong())
        // The first check comes after delay, one second by default, then every polling interval,
        // and each tick cancels the previous check before launching a new one.
        syncDocRowsTimer = timer(name = "syncDocRowsTimer", daemon = true, delay, timeout) {
            syncDocRowsJob?.cancel()
            syncDocRowsJob = launchOnMain {
                syncDocRows()
            }
        }
    }

    private fun stopSyncDocRowsTimer() {
        syncDocRowsTimer?.cancel()
        syncDocRowsTimer = null
    }

    // Загрузка данных мультидокументов:
    internal suspend fun loadGroupDocRows() {
        // Останавливаем таймер...
        stopMultiDocTimer()
        // The timer is already stopped, so no tick can start a second group load while this one
        // runs on IO.
        val loadGroupDocRowsResult = withIo {
            loadGroupDocRowsUseCase.run(
                LoadGroupDocRowsUseCase.Params(
                    doc = doc,
                    operationType = docInfo.operationType,
                    childDocList = docInfo.childDocList,
                    docOutIds = docInfo.getDocOutIdListIfParent(doc)
                )
            )
        }
        // Если запросы выполнены - запускаем таймер снова...
        startMultiDocTimer(delay = TimeUnit.SECONDS.toMillis(doc.template.multiDocTimeout.toLong()))
        // By this point the timer has been restarted with a delay equal to its period, whatever
        // the result, so the next tick comes one full interval after this load rather than at
        // once.
        if (loadGroupDocRowsResult is Either.Right) {
            val isLoaded = loadGroupDocRowsResult.b
            if (isLoaded) {
                // Only a load that reported new data notifies listeners and checks completion; a
                // failure or false is ignored.
                docEventBus.sendEvent(DocEvent.GroupRowsWasLoaded(doc.template.isPlayMultiDocSound))
                // Проверяем завершен ли документ и если да, то выгружаем его...
                checkCompleteDocAndUnloadIfNeed()
            }
        }
    }

    // Completion is checked across the doc and its children on IO. A failed check does nothing.
    private suspend fun checkCompleteDocAndUnloadIfNeed() {
        // Проверяем заполнены ли все строки документов и
        // выполняем выгрузку если да.
        val completeDocResult = withIo {
            checkCompleteDocUseCase.run(
                CheckCompleteDocUseCase.Params(
                    doc = doc,
                    operationType = docInfo.operationType,
                    childDocList = docInfo.childDocList,
                    docOutIds = docInfo.getDocOutIdListIfParent(doc)
                )
            )
        }
        when (completeDocResult) {
            is Either.Right -> {
                val isComplete = completeDocResult.b
                if (isComplete) {
                    // A complete doc is unloaded automatically, with the timer stopped, only if
                    // unloading completed docs is enabled; otherwise the UI is just told it is
                    // complete.
                    if (isNeedUnloadDoc()) {
                        stopMultiDocTimer()
                        unloadDoc(doc, false)
                    } else {
                        sendEvent(Event.DocComplete)
                    }
                }
            }

            is Either.Left -> {}
        }
    }

    // Used by checkCompleteDocAndUnloadIfNeed to choose between automatic unloading and the
    // DocComplete event.
    private fun isNeedUnloadDoc(): Boolean {
        val isUnloadCompletedDocEnabled = doc.template.isUnloadCompletedDoc
        val conditionsMatched = doc.isParent || !doc.isParent && doc.parentDocOutId.isNotEmpty() ||
                !doc.isParent && doc.parentDocOutId.isEmpty()
        return isUnloadCompletedDocEnabled && conditionsMatched
    }

    override fun onCommitRequestSyncRows(isNeverAsk: Boolean) {
        // With never-ask, later timer checks upload without asking; the mode is set before this
        // upload starts.
        if (isNeverAsk) checkNotSendRowsMode = CheckNotSendRowsMode.CHECK_WITHOUT_DIALOG
        // The upload takes the same mutex as syncDocRows, so it waits for any timer check in
        // progress.
        launchOnMain { syncDocRowsMutex.withLock { syncDocNotSentRows() } }
    }

    // With never-ask, the timer is stopped and the mode set to NOT_CHECK, so checkNotSentRows
    // stays silent even if the timer is later started again.
    override fun onDismissRequestSyncRows(isNeverAsk: Boolean) {
        if (isNeverAsk) {
            stopSyncDocRowsTimer()
            checkNotSendRowsMode = CheckNotSendRowsMode.NOT_CHECK
        }
    }

    // Busy means any of the given jobs or the five row-changing jobs is active. Null and finished
    // jobs count as idle, so with no jobs started the result is false.
    private fun isDocBusyUpdating(vararg job: Job?): Boolean {
        return setOf(*job, insertRowJob, insertPalletRowsJob, commitFullPackJob, cancelRowJob, commitReplacingJob)
            .any { it?.isActive == true }
    }

    /** Проверка наличия строк, не отправленных на сервер  */
    internal suspend fun checkNotSentRows() {
        val isSendRowToServer = doc.getSettingsByType(docInfo.operationType).isSendRowToServer
        // Checks only for a loaded doc with rows sent to the server, and only while no sync,
        // unload or row change is running.
        if (isDocLoaded() && !isDocBusyUpdating(syncDocJob, unloadDocJob) && isSendRowToServer) {
            val checkRowsResult = withIo {
                checkNotSendDocRowsUseCase.run(CheckNotSendDocRowsUseCase.Params(doc, docInfo.operationType))
            }
            // Nothing happens unless the check succeeded and reported unsent rows.
            if (checkRowsResult !is Either.Right || checkRowsResult.b != true) return
            // CHECK_WITHOUT_DIALOG uploads at once, NOT_CHECK stays silent, and the default asks
            // the user through RequestCommitSyncDocRows.
            if (checkNotSendRowsMode == CheckNotSendRowsMode.CHECK_WITHOUT_DIALOG) syncDocNotSentRows()
            else if (checkNotSendRowsMode != CheckNotSendRowsMode.NOT_CHECK) sendEvent(Event.RequestCommitSyncDocRows)
        }
    }

    override fun syncDocNotSendRows() {
        val accountingExchangeType = settingsManager.exchange().accounting.type
        val isOnline = AccountingExchangeType.ONLINE == accountingExchangeType
        val isSendRowsFlag = doc.getSettingsByType(docInfo.operationType).isSendRowToServer
        val isSendRows = isSendRowsFlag || doc.template.isMultiDoc
        // A sync starts only for ONLINE exchange, for a doc that sends rows or is a multi-doc, and
        // that is not offline; otherwise the call does nothing.
        if (isOnline && isSendRows && !doc.isOfflineMode) {
            syncDocJob = launchOnMain {
                sendEvent(Event.SyncNotSendRows.InProcess)
                val syncResult = withIo { syncDocNotSendRowsBlock() }
                if (syncResult is Either.Left) sendEvent(Event.SyncNotSendRows.Failed(syncResult.a))
                if (syncResult is Either.Right) {
                    val data = syncResult.b
                    // A successful upload sets the in-memory status to USUAL before reporting the
                    // counts and reloading actions.
                    doc.status = DocState.DocStatus.USUAL
                    sendEvent(Event.SyncNotSendRows.Finished(data.uploadedCount, data.wasNotSendCount))
                    onFinishDocAction()
                }
            }
        }
    }

    private suspend fun syncDocNotSendRowsBlock(): Either<Failure, SyncDocNotSendRowsUseCase.Result> =
        syncDocNotSendRowsUseCase.run(SyncDocNotSendRowsUseCase.Params(doc, docInfo))

    // Used by syncDocNotSentRows; it runs the same use case with the same params as
    // syncDocNotSendRowsBlock.
    private suspend fun syncDocNotSentRowsWork(): Either<Failure, SyncDocNotSendRowsUseCase.Result> =
        syncDocNotSendRowsBlock()

    private suspend fun synchronizeDocBlock(): Either<Failure, Boolean> =
        synchronizeDocUseCase.run(SynchronizeDocUseCase.Params(doc))

    // Cancels a running synchronization from the progress sheet.
    private val synchronizeDocCallback: () -> Unit = {
        syncDocJob?.cancel()
        launchOnMain { sendEvent(Event.SynchronizeDoc.Canceled) }
    }

    // Run by the sync timer: looks for rows not yet sent, one check at a time.
    private suspend fun syncDocRows() {
        // Holding the mutex for the whole check keeps it from overlapping an upload started from
        // onCommitRequestSyncRows.
        syncDocRowsMutex.withLock { checkNotSentRows() }
    }

    override fun synchronizeDoc() {
        syncDocJob = launchOnMain {
            sendEvent(Event.SynchronizeDoc.InProcess(synchronizeDocCallback))
            val synchronizeDocResult = withIo { synchronizeDocBlock() }
            if (synchronizeDocResult is Either.Left) sendEvent(Event.SynchronizeDoc.Failed(synchronizeDocResult.a))
            // Only a true result counts as synchronized and restarts the row-sync timer; a false
            // result sends no event.
            if (synchronizeDocResult is Either.Right && synchronizeDocResult.b) {
                sendEvent(Event.SynchronizeDoc.Synchronized)
                checkSyncDocRowsTimer()
            }
        }
    }

    override fun setDocLocal(onContinue: (() -> Unit)?) {
        launchOnMain {
            // Usecase
            sendEvent(Event.SetLocal.Loading)
            val result = withIo { setDocLocalWork() }
            // Process result
            if (result is Either.Left) {
                sendEvent(Event.SetLocal.Failed(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.SetLocal.Completed)
                // Once the doc is local, the row-sync timer is stopped, then onContinue, if given,
                // runs after the Completed event.
                stopSyncDocRowsTimer()
                onContinue?.invoke()
            }
        }
    }

    // Ignored until the doc is loaded.
    override fun printDoc() {
        if (isDocLoaded()) printDoc(doc)
    }

    override fun printDoc(doc: Doc) {
        launchOnMain {
            // Usecase
            sendEvent(Event.PrintDoc.Loading)
            val result = withIo { printDocWork(doc) }
            // Process result
            sendEvent(Event.PrintDoc.Completed)
            // Completed and the actions reload happen before the result is checked, so the
            // progress ends on failure too.
            onFinishDocAction()
            if (result is Either.Left) {
                sendEvent(Event.PrintDoc.Failed(result.a))
            }
            if (result is Either.Right) {
                // The label count is truncated to Int and used according to the print action
                // setting; any other action does nothing.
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
        // A count below 1 reports why, based on the label quantity source; otherwise the doc label
        // is allowed with that count.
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
        // Art labels first need a positive count, then the rows to print are read on IO.
        if (labelsQty < 1) {
            sendEvent(Event.PrintDoc.LogQtyIsZero)
        } else {
            val getResult = withIo { docDetailsForPrintDocArtsGetter.run(doc.outID) }
            if (getResult is Either.Left) sendEvent(Event.PrintDoc.Failed(getResult.a))
            if (getResult is Either.Right) sendEvent(Event.PrintDoc.AllowedArtLabels(getResult.b))
        }
    }

    private suspend fun syncDocNotSentRows() {
        // The timer is stopped during the upload and restarted afterward with a full-interval
        // delay, so no timer check starts while rows are being sent.
        stopSyncDocRowsTimer()
        sendEvent(Event.SyncNotSendRows.InProcess)
        // Usecase
        val result = withIo { syncDocNotSentRowsWork() }
        // Start timer
        startSyncDocRowsTimer(TimeUnit.SECONDS.toMillis(settingsManager.general().pollingIntervalDocsSec.toLong()))
        // Process result
        if (result is Either.Left) {
            sendEvent(Event.SyncNotSendRows.Failed(result.a))
        }
        if (result is Either.Right) {
            sendEvent(Event.SyncNotSendRows.Finished(result.b.uploadedCount, result.b.wasNotSendCount))
        }
    }

    // region After Unload Operations: Exit Or Back To Parent Doc
    internal suspend fun afterUnloadOperations(isSuccess: Boolean) {
        // A failed unload skips these steps entirely.
        if (!isSuccess) return
        
        val either = withIo {
            afterUnloadOperationsUseCase.run(
                AfterUnloadOperationsUseCase.Params(
                    doc.outID,
                    doc.parentDocOutId,
                    docInfo.usingChildDocOfParentDocId ?: ""
                )
            )
        }
        
        if (either is Either.Left) {
            sendEvent(DocViewModel.Event.Error(either.a))
        }
        
        if (either is Either.Right) {
            // The use case decides whether to exit the doc or go back to its parent; the child id
            // is passed as an empty string when missing.
            when (val result = either.b) {
                AfterUnloadOperationsUseCase.Result.ExitFromDoc -> {
                    sendEvent(DocViewModel.Event.ExitEvent.ExitAfterUnload(doc))
                }
                is AfterUnloadOperationsUseCase.Result.NavigateToParentDoc -> {
                    sendEvent(DocViewModel.Event.ExitEvent.BackToParentDoc(result.parentDocOutId))
                }
            }
        }
    }

    // endregion

    // region UnloadDoc: Unloading Doc Using Background/Main Thread
    private suspend fun suspendUnloadDoc(
        doc: Doc,
        isManual: Boolean,
        isUnloadToFrontol: Boolean,
        isIgnoreForms: Boolean,
        isIgnorePack: Boolean,
        isIgnoreIncorrect: Boolean,
        isIgnoreTaskDifferences: Boolean
    ) {
        // Progress and the outcome are sent on main, and the unload itself runs on IO.
        withMain {
            sendEvent(DocViewModel.Event.UnloadDoc.InProcess(doc))
        }
        val either = withIo {
            suspendUnloadDocWork(doc, isManual, isUnloadToFrontol, isIgnoreForms, isIgnorePack, isIgnoreIncorrect, isIgnoreTaskDifferences)
        }
        if (either is Either.Left) {
            withMain {
                suspendUnloadDocFailure(either.a, isUnloadToFrontol, doc, isManual, isIgnoreForms, isIgnorePack, isIgnoreIncorrect, isIgnoreTaskDifferences)
            }
        }
        if (either is Either.Right) {
            withMain {
                suspendUnloadDocSuccess(either.b, doc)
            }
        }
    }

    // endregion

    private suspend fun suspendUnloadDocWork(
        doc: Doc,
        isManual: Boolean,
        isUnloadToFrontol: Boolean,
        isIgnoreForms: Boolean,
        isIgnorePack: Boolean,
        isIgnoreIncorrect: Boolean,
        isIgnoreTaskDifferences: Boolean
    ): Either<Failure, Boolean> = UnloadDocAction(
        this, doc, isManual, isUnloadToFrontol, isIgnoreForms, isIgnorePack, isIgnoreIncorrect,
        isIgnoreTaskDifferences
    )()

    // Delegates to UnloadDocFailureAction with all the unload options, so the failure handling can
    // retry the unload with the same settings.
    private suspend fun suspendUnloadDocFailure(
        failure: Failure,
        isUnloadToFrontol: Boolean,
        doc: Doc,
        isManual: Boolean,
        isIgnoreForms: Boolean,
        isIgnorePack: Boolean,
        isIgnoreIncorrect: Boolean,
        isIgnoreTaskDifferences: Boolean
    ) = UnloadDocFailureAction(
        this, failure, isUnloadToFrontol, doc, isManual, isIgnoreForms, isIgnorePack,
        isIgnoreIncorrect, isIgnoreTaskDifferences
    )()

    // Delegates to SuspendUnloadDocLambda with the unload outcome and the doc.
    private suspend fun suspendUnloadDocSuccess(isSuccess: Boolean, doc: Doc) =
        SuspendUnloadDocLambda(isSuccess, this, doc)()

    // region Unloading Operations: Unloading Updated Arts If Needed
    internal suspend fun unloadUpdatedArts() {
        // If online mode, skip process
        if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE) return

        // Runs only for non-ONLINE exchange, and only a failure is reported.
        val either = withIo {
            unloadUpdatedArtsUseCase.run()
        }
        if (either is Either.Left) {
            withMain {
                unloadUpdatedArtsError(either.a)
            }
        }
    }
    // endregion

    suspend fun checkCloudSystemDataAndUnloadIfNeed() {
        // The listener sends Unloading only if the use case starts unloading; its result is not
        // read.
        withIo {
            checkCloudSystemDataAndUnloadIfNeedUseCase.run(
                CheckCloudSystemDataAndUnloadIfNeedUseCase.Params(
                    object : CheckCloudSystemDataAndUnloadIfNeedUseCase.Listener {
                        override suspend fun startUnloading() {
                            sendEvent(Event.UnloadSystemData.Unloading)
                        }
                    }
                )
            )
        }
        // Finished is sent whether or not unloading happened or failed.
        sendEvent(Event.UnloadSystemData.Finished)
    }

    // Only for a loaded doc; it is treated as manual.
    override fun requestUnloadDoc() {
        if (isDocLoaded()) {
            unloadDoc(
                doc = doc,
                isManual = true
            )
        }
    }

    override fun unloadDoc(
        doc: Doc,
        isManual: Boolean,
        isUnloadToFrontol: Boolean,
        isIgnoreForms: Boolean,
        isIgnorePack: Boolean,
        isIgnoreIncorrect: Boolean,
        isIgnoreTaskDifferences: Boolean
    ) {
        // Проверка на наличие процесса выгрузки по документу
        if (isDocBusyUpdating(unloadDocJob)) {
            // An active unload or row change refuses the request with Busy, and no new job starts.
            launchOnMain {
                sendEvent(Event.UnloadDoc.Failed(doc, Failure.FeatureFailure.Document.Busy))
            }
        } else if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
            && settingsManager.app().isOfflineMode
        ) {
            // Проверка на наличие оффлайн режима у приложения
            launchOnMain {
                // ONLINE exchange with the app in offline mode offers completion along with all
                // the unload options, so the UI can retry with them.
                sendEvent(
                    Event.UnloadDoc.FailWithCommitComplete(
                        failure = Failure.FeatureFailure.UnloadDoc.AppIsInOfflineMode,
                        isUnloadToFrontol = isUnloadToFrontol,
                        doc = doc,
                        isManual = isManual,
                        isIgnoreTaskDifferences = isIgnoreTaskDifferences,
                        isIgnoreForms = isIgnoreForms,
                        isIgnorePack = isIgnorePack,
                        isIgnoreIncorrect = isIgnoreIncorrect,
                    )
                )
            }
        } else {
            // The job is kept so busy checks and cancelUnloadDoc can see it.
            unloadDocJob = launchOnMain {
                suspendUnloadDoc(
                    doc = doc,
                    isManual = isManual,
                    isUnloadToFrontol = isUnloadToFrontol,
                    isIgnoreForms = isIgnoreForms,
                    isIgnorePack = isIgnorePack,
                    isIgnoreIncorrect = isIgnoreIncorrect,
                    isIgnoreTaskDifferences = isIgnoreTaskDifferences
                )
            }
        }
    }

    private suspend fun unloadChildDocs(childDocs: List<Doc>) {
        withMain { sendEvent(Event.UnloadDocs.InProcess) }

        val result = withIo { unloadChildDocsIfCompleted(childDocs) }
        // When at least one child doc was unloaded, the child list is reloaded from the parent id:
        // docInfo's child id if it is non-empty, otherwise the doc's parentDocOutId.
        result.onSuccess {
            if (it.isNotEmpty()) {
                // Обновляем дочерние документы группы
                var parentDocOutId = docInfo.usingChildDocOfParentDocId ?: ""
                if (parentDocOutId.isEmpty()) {
                    parentDocOutId = doc.parentDocOutId
                }
                updateChildDocs(parentDocOutId)
            }
        }
        // Failure and success are reported after the child-list update, each on main.
        result.onFailure { failure ->
            withMain {
                sendEvent(
                    Event.UnloadDocs.Failed(docs = childDocs, failure = failure)
                )
            }
        }
        result.onSuccess { docs ->
            withMain {
                sendEvent(
                    Event.UnloadDocs.Unloaded(docs)
                )
            }
        }
    }

    // Reads the child list, then each child in full; the first failed read ends the whole update.
    private suspend fun updateChildDocs(parentDocOutId: String) {
        // Прочитаем из базы дочерние документы
        docsRepository.getChildDocsByParentId(parentDocOutId, false, null)
            .flatMap { childDocList ->
                // Получим полные данные (с табличными частями) из базы для каждого дочернего документа
                val childDocs = childDocList.map { childDoc ->
                    when (val childDocResult = docsRepository.getByOutId(
                        childDoc.outId,
                        isUseAttributes = doc.template.additionalFormsSettings.isUseAdditionalForms
                    )) {
                        is Either.Left -> return@flatMap childDocResult.a.toLeft()
                        is Either.Right -> childDocResult.b
                    }
                }

                // The full child docs replace docInfo's child list only if every read succeeded; a
                // failure is reported as a loading failure.
                childDocs.toRight()
            }
            .onLeft { failure ->

                withMain { sendEvent(Event.Loading.Fail(failure)) }
            }
            .onRight { childDocs ->
                // Проинициализируем данные с учетом дочерних документов родительскими данными
                docInfo.applyChildDocList(childDocs)
            }
    }

    // Maps an unload failure to a UI event. Some failures ask to confirm ignoring a problem, some
    // are shown as plain failures, and the rest depend on whether the doc is already completed.
    suspend fun handleUnloadDocFailure(
        failure: Failure,
        isUnloadToFrontol: Boolean,
        doc: Doc,
        isManual: Boolean,
        isIgnoreForms: Boolean,
        isIgnorePack: Boolean,
        isIgnoreIncorrect: Boolean,
        isIgnoreTaskDifferences: Boolean,
    ) {
        when (failure) {
            FeatureFailure.UnloadDoc.PackFillRequired -> {
                sendEvent(Event.UnloadDoc.ConfirmUnloadWithNotFilledPack(isUnloadToFrontol,isManual,doc))
            }
            is FeatureFailure.UnloadDoc.DocCorrectRequired -> sendEvent(
                Event.UnloadDoc.ConfirmUnloadWithIncorrectTask(isUnloadToFrontol, isManual, doc, failure.operationTypes)
            )
            FeatureFailure.UnloadDoc.TaskDifference -> sendEvent(Event.UnloadDoc.ConfirmUnloadWithTaskDifferences(isUnloadToFrontol,isManual,doc))
            FeatureFailure.UnloadDoc.RequiredDocFormsNotFilled -> sendEvent(Event.UnloadDoc.RequiredDocFormsNotFilled(doc))
            is FeatureFailure.UnloadDoc.PackNotFilled,
            is FeatureFailure.UnloadDoc.DocIncorrect,
            is HandledError -> sendEvent(Event.UnloadDoc.Failed(doc, failure, isUnloadToFrontol))
            else -> {
                // A completed doc just reports the failure; any other doc also offers to complete
                // it, carrying every unload option so a retry keeps them.
                if (doc.status == DocStatus.COMPLETED) sendEvent(
                    Event.UnloadDoc.Failed(
                        doc,
                        failure,
                        isUnloadToFrontol
                    )
                )
                else sendEvent(
                    Event.UnloadDoc.FailWithCommitComplete(failure,isUnloadToFrontol,doc,isManual,isIgnoreForms,isIgnorePack,isIgnoreIncorrect,isIgnoreTaskDifferences)
                )
            }
        }
    }

    // Each unloading stage is sent to the UI with the doc; partial unloading also carries progress
    // and max.
    suspend fun handleUnloadingState(doc: Doc, unloadingState: UnloadingState) {
        when (unloadingState) {
            UnloadingState.CheckingChangedData -> sendEvent(Event.UnloadDoc.CheckingChangedData(doc))
            UnloadingState.CountingPositions -> sendEvent(Event.UnloadDoc.CountingPositions(doc))
            UnloadingState.SimpleUnloading -> sendEvent(Event.UnloadDoc.SimpleUnloading(doc))
            is UnloadingState.PartialUnloading -> sendEvent(Event.UnloadDoc.PartialUnloading(doc, unloadingState.progress, unloadingState.max))
            is UnloadingState.Bpo -> handleUnloadingStateBpo(doc, unloadingState)
        }
    }

    // The sub-states of the Bpo stage each map to their own event; an error also carries its
    // message.
    private suspend fun handleUnloadingStateBpo(doc: Doc, unloadingState: UnloadingState.Bpo) {
        when (unloadingState) {
            UnloadingState.Bpo.ClientAccepted -> sendEvent(Event.UnloadDoc.Bpo.ClientAccepted(doc))
            UnloadingState.Bpo.DataProcessing -> sendEvent(Event.UnloadDoc.Bpo.DataProcessing(doc))
            is UnloadingState.Bpo.Error -> sendEvent(Event.UnloadDoc.Bpo.Error(unloadingState.message,doc))
            UnloadingState.Bpo.LadedDataIsEmpty -> sendEvent(Event.UnloadDoc.Bpo.LadedDataIsEmpty(doc))
            UnloadingState.Bpo.WaitingForConnection -> sendEvent(Event.UnloadDoc.Bpo.WaitingForConnection(doc))
        }

    }

    // A parent with children is not unloaded here; only a doc without a child list, or with an
    // empty one, is.
    override fun checkParentDocToUnload() {
        if (docInfo.childDocList.isNullOrEmpty()) unloadDoc(doc, false)
    }

    override fun cancelUnloadDoc() {
        // The use case runs first and its outcome is reported on main, then the unload job is
        // cancelled and cleared in both cases.
        launchOnIo {
            cancelUnloadDocUseCase.run(UseCase.None)
                .onLeft { failure ->
                    withMain { cancelUnloadDocFailed(failure) }
                }.onRight {
                    withMain { cancelUnloadDocSucceeded() }
                }
            unloadDocJob?.cancel()
            unloadDocJob = null
        }
    }

    // Switches manual entry to the opposite of its current state.
    override fun changeManualEnterMode() {
        changeManualEnterMode(!docInfo.isManualQty)
    }

    override fun changeManualEnterMode(isEnabled: Boolean) {
        launchOnMain {
            withIo { changeManualEnterModeIo(isEnabled) }
        }
    }

    //</editor-fold>

    //<editor-fold desc="HELPERS">
    override suspend fun handleDocHandlerEvent(event: DocHandler.DocHandlerEvent) {
        // InsertRow enters at server verification, skipping the task, place-quantity and limit
        // checks; handler events not listed are ignored.
        when (event) {
            is DocHandler.DocHandlerEvent.InsertRow -> verifyRow(event)
            is DocHandler.DocHandlerEvent.InsertPalletRows -> insertPalletRows(event)
            is DocHandler.DocHandlerEvent.ChangeOperationType -> {
                changeOperationTypeTo(event.operationType)
            }
            is DocHandler.DocHandlerEvent.SyncDoc -> syncDocNotSendRows()
            is DocHandler.DocHandlerEvent.ChangeFastScanMode -> changeFastScanMode(event.isEnabled)
            is DocHandler.DocHandlerEvent.ChangeIsUseUserFilters -> {
                changeUserFiltersUsage(event.isEnabled)
            }
            is DocHandler.DocHandlerEvent.Kit.Collect -> collectKit(event.kitInfo)
            is DocHandler.DocHandlerEvent.Kit.FinishCollect -> finishCollectKit()
            is DocHandler.DocHandlerEvent.Kit.Exit -> exitFromKit()
            else -> {}
        }
    }

    private suspend fun verifyRow(event: DocHandler.DocHandlerEvent.InsertRow) =
        verifyRow(event.docDetails, event.barcodeArgs, event.scanInfo)

    private fun insertPalletRows(event: DocHandler.DocHandlerEvent.InsertPalletRows) =
        insertPalletRows(event.docDetailsList, event.barcodeArgs, event.scanInfo)

    suspend fun verifyRow(docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo) {
        val docTypeInfo = docInfo.operationType
        val docTypeDoc = doc.getSettingsByType(docTypeInfo)
        val isOfflineMode = doc.isOfflineMode

        // The server verifies the row only when the doc is online, sends rows or is a multi-doc,
        // and the template asks for verification; otherwise the row is applied at once.
        if (!isOfflineMode && (docTypeDoc.isSendRowToServer || doc.template.isMultiDoc)
            && docTypeDoc.isVerifyRowOnServer
        ) {
            sendEvent(Event.VerifyRow.InProcess)

            when (val either = withIo {
                verifyRowOnServer(docDetails, scanInfo, barcodeArgs)
            }) {
                is Either.Left -> sendEvent(Event.InsertRow.Fail(either.a))
                is Either.Right -> {
                    when (val result = either.b) {
                        is VerifyRowOnServerUseCase.Result.NeedConfirm -> {
                            sendEvent(
                                Event.VerifyRow.NeedConfirmRow(
                                    verifyDocDetailResult = result.verifyDocDetailResult,
                                    confirmRowData = ConfirmRowData(
                                        result.docDetails,
                                        result.scanInfo,
                                        result.barcodeArgs
                                    )
                                )
                            )
                        }
                        is VerifyRowOnServerUseCase.Result.VerifySuccess -> {
                            sendEvent(Event.VerifyRow.Finished)
                            applyRow(result.docDetails, result.barcodeArgs, result.scanInfo)
                        }
                    }
                }
            }
        } else applyRow(docDetails, barcodeArgs, scanInfo)
    }

    // A kit art in kit mode, outside a kit, starts collecting that kit; everything else is
    // inserted.
    private suspend fun applyRow(
        docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo
    ) {
        val settingsByType = doc.getSettingsByType(docInfo.operationType)
        val isInKitState: Boolean = docInfo.stateInKit
        val isKitArt = docDetails.art?.type == ArtType.KIT

        if (settingsByType.useKitMode == DocUseKitMode.ENABLED && !isInKitState && isKitArt) {
            // collectKit returns Unit, and apply runs the block on it, so the return leaves
            // applyRow and insertRow is skipped.
            collectKit(docDetails, barcodeArgs, scanInfo).apply { return }
        }
        insertRow(docDetails, barcodeArgs, scanInfo)
    }

    // The kit is applied at once, and its quantities are refreshed in a separate launch that this
    // method does not wait for.
    private fun applyKit(kitInfo: KitInfo) {
        docInfo.applyKitInfo(kitInfo)
        launchOnMain {
            updateKitQtyIfNeed()
        }
    }

    private fun forgetKit() {
        docInfo.clearKitInfo()
    }

    private suspend fun onCompleteCollectKit() {
        sendEvent(Event.Kit.Completed)
        finishCollectKit()
    }

    private suspend fun finishCollectKit() {
        forgetKit()
        navigateToBaseStep()
    }

    // Leaves the kit the same way finishCollectKit does: the kit info is cleared and the base step
    // shown.
    private suspend fun exitFromKit() {
        forgetKit()
        navigateToBaseStep()
    }

    internal suspend fun collectKit(kitInfo: KitInfo) {
        applyKit(kitInfo)
        navigateToBaseStep()
    }

    internal suspend fun collectKit(
        docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo,
        qty: Int? = null, isMarking: Boolean = false
    ) {
        // Wraps the row, scan and options into a KitInfo; qty defaults to null and isMarking to
        // false.
        collectKit(KitInfo(docDetails, barcodeArgs, scanInfo, isMarking, qty))
    }

    private fun insertRow(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        // The job is kept so isDocBusyUpdating sees the insert while it runs.
        insertRowJob = launchOnMain {
            sendEvent(DocViewModel.Event.InsertRow.InProcess)
            val result = withIo {
                insertRowWork(docDetails, scanInfo, barcodeArgs)
            }

            if (result is Either.Left) {
                handleBeforeInsertRowFailure(result.a)
            }

            if (result is Either.Right) {
                when (val value = result.b) {
                    is DocDetailInsertRowUseCase.Result.Completed -> {
                        sendEvent(DocViewModel.Event.InsertRow.Finished(value.isSuccess))

                        // Only a successful insert prints, updates statistics and runs the
                        // after-insert operations; an unsuccessful one just reports
                        // Finished(false).
                        if (value.isSuccess) {
                            printArtAfterScanIfNeed(value.docDetails)
                            updateOperationStatisticsDocScanMarkingArtIfNeed(listOf(value.docDetails))
                            afterInsertRow(
                                value.docDetails,
                                value.barcodeArgs,
                                value.scanInfo
                            )
                        }
                    }

                    // The insert could not go on in the current mode, so the UI is asked to turn
                    // offline mode off.
                    DocDetailInsertRowUseCase.Result.NeedChangeOfflineMode -> {
                        sendEvent(DocViewModel.Event.ChangeOfflineMode.DisableOfflineMode)
                    }
                }
            }
        }
    }

    // Refreshes from the server and re-reads locally. Either failure is sent as an error event and
    // returned.
    suspend fun refreshDocContentAfterScan(): Either<Failure, UseCase.None> {
        val remoteResult = loadDocDataFromRemote(doc.outID)
        val result: Either<Failure, UseCase.None> = when (remoteResult) {
            is Either.Left -> {
                Either.Left(remoteResult.a)
            }

            is Either.Right -> {
                val localResult = loadDocLocal(doc.outID)
                when (localResult) {
                    is Either.Left -> Either.Left(localResult.a)
                    is Either.Right -> Either.Right(UseCase.None)
                }
            }
        }

        if (result is Either.Left) {
            sendEvent(DocViewModel.Event.Error(result.a))
        }
        return result
    }

    private suspend fun handleBeforeInsertRowFailure(failure: Failure) {
        // An already-scanned mark code is reported on its own, and the step stays as it is.
        when (failure) {
            is Failure.FeatureFailure.Document.FilterBarcodeScan.SuchMarkCodeAlreadyScanned -> {
                sendEvent(DocViewModel.Event.SuchMarkCodeAlreadyScanned)
                return
            }

            is Failure.MainFailure.RemoteFailure.NetworkConnectionFailure,
            is Failure.MainFailure.RemoteFailure.RemoteServerUnreachable -> {
                // Network failures follow the offline setting: NOT_ALLOW fails and returns to the
                // base step, DIALOG offers offline mode, AUTO switches the doc to local at once.
                val offlineModeActivationType =
                    settingsManager.exchange().accounting.online.offlineModeActivationType

                when (offlineModeActivationType) {
                    OfflineModeActivationType.NOT_ALLOW -> {
                        sendEvent(DocViewModel.Event.InsertRow.Fail(failure))
                        navigateToBaseStep()
                    }

                    OfflineModeActivationType.DIALOG -> {
                        sendEvent(DocViewModel.Event.ChangeOfflineMode.EnableOfflineMode(true))
                        navigateToBaseStep()
                    }

                    OfflineModeActivationType.AUTO -> {
                        setDocLocal()
                    }

                    else -> {}
                }
            }

            is Failure.MainFailure.RemoteFailure.HandledError -> {
                // A handled server error is shown without leaving the current step; other failures
                // also return to the base step.
                sendEvent(DocViewModel.Event.InsertRow.Fail(failure))
            }

            else -> {
                sendEvent(DocViewModel.Event.InsertRow.Fail(failure))
                navigateToBaseStep()
            }
        }
    }

    private fun insertPalletRows(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        // Kept for the busy check like insertRowJob.
        insertPalletRowsJob = launchOnMain {

            sendEvent(Event.InsertPalletRows.InProcess)

            when (val resultInsertPalletRows = withIo {
                insertPalletRowsInIo(docDetailsList, scanInfo, barcodeArgs)
            }) {
                is Either.Left -> {
                    // A failed insert returns to the base step and skips the check of inserted
                    // rows.
                    sendEvent(Event.InsertPalletRows.Fail(resultInsertPalletRows.a))
                    navigateToBaseStep()
                    return@launchOnMain
                }

                is Either.Right -> {
                    sendEvent(Event.InsertPalletRows.Finished(true))
                    updateOperationStatisticsDocScanMarkingArtIfNeed(docDetailsList)
                    handleResultInsertPalletRows(
                        resultInsertPalletRows.b,
                        docDetailsList,
                        barcodeArgs,
                        scanInfo
                    )
                }
            }
        }
    }

    private suspend fun handleResultInsertPalletRows(
        result: DocDetailInsertPalletRowsUseCase.Result,
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        // The inserted rows are checked on IO before the insert result is acted on.
        sendEvent(Event.CheckInsertedPalletRows.InProcess)

        when (val resultCheckInserted = withIo {
            checkInsertedPalletRowsInIo(docDetailsList)
        }) {
            is Either.Left -> {
                sendEvent(
                    Event.CheckInsertedPalletRows.Fail(
                        resultCheckInserted.a
                    )
                )
                // A failed check stops any further handling of the inserted rows
                return
            }

            is Either.Right -> {
                sendEvent(Event.CheckInsertedPalletRows.Finished(resultCheckInserted.b))
            }
        }

        when (result) {
            is DocDetailInsertPalletRowsUseCase.Result.ShowBaseStep -> {
                // For ShowBaseStep the last row, if any, is saved as the previous row before
                // returning to the base step.
                docDetailsList.lastOrNull()?.let { docInfo.savePreviousDocDetails(it) }
                navigateToBaseStep()
            }

            is DocDetailInsertPalletRowsUseCase.Result.AfterInsertRowOperations -> {
                // Labels are printed and the pallet saved before the after-insert operations run
                // on the first returned row, without their sound.
                printPalletArtsAfterScanIfNeed(docDetailsList)

                docInfo.savePreviousPalletDetails(result.docDetails)

                afterInsertRow(
                    result.docDetails.first(),
                    barcodeArgs,
                    scanInfo,
                    isNeedPlaySound = false
                )
            }

            else -> {}
        }
    }

    //region AFTER INSERT ROW
    //------------------------------------------------------------------------------------------------------------------

    /** Окончание обработки */
    private suspend fun afterInsertRow(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
        isNeedPlaySound: Boolean = true,
    ) {
        sendEvent(DocViewModel.Event.AfterInsertRow.InProcess)

        // Starts false and is read after the IO block to tell whether the kit is complete.
        val isKitComplete = Ref.BooleanRef()
        withIo {
            afterInsertRowOperations(docDetails, scanInfo, barcodeArgs, isKitComplete)
        }.onLeft { failure ->
            sendEvent(DocViewModel.Event.AfterInsertRow.Fail(failure))
        }.onRight { result ->
            val isLastRowInKitScanned =
                result is DocDetailAfterInsertOperationsUseCase.Result.ShowWaitCell ||
                        result is DocDetailAfterInsertOperationsUseCase.Result.ShowBaseStep
            // A kit's last row, shown by ShowWaitCell or ShowBaseStep, does not sound here;
            // ShowBaseStep plays its own sound unless the cell is completed.
            if (isLastRowInKitScanned.not() && isNeedPlaySound) playSoundAfterInsertRow(docDetails)

            // After each successful insert, the camera is allowed to open again and listeners get
            // the last scanned row.
            docCameraState.applyIsCanOpenCameraAgain(true)

            docEventBus.sendEvent(DocEvent.LastScanInfoChanged(docDetails))

            handleResultAfterInsertOperations(result, docDetails, isKitComplete.element)

            // Finished(true) is sent only after the result has been handled, including any
            // navigation it caused.
            sendEvent(DocViewModel.Event.AfterInsertRow.Finished(true))
        }
    }

    private suspend fun handleResultAfterInsertOperations(
        result: DocDetailAfterInsertOperationsUseCase.Result,
        docDetails: DocDetails,
        isKitComplete: Boolean,
    ) {
        // Each after-insert outcome picks the next step or action; outcomes not listed do nothing.
        when (result) {

            is DocDetailAfterInsertOperationsUseCase.Result.ShowWaitSn -> {
                // ShowWaitSn must carry docDetails, since the !! throws if it is null.
                navigateToStep(
                    docStepState = DocStepState.WAIT_SN,
                    isRepeatable = result.isRepeatable,
                    params = DocStepParams.Out.Filters(
                        docDetails = result.docDetails!!,
                        scanInfo = result.scanInfo,
                        barcodeArgs = result.barcodeArgs,
                        collectDetails = DocStepCollectDetails(type = DocStepCollectDetails.Type.USUAL)
                    ).toBundle()
                )
            }

            is DocDetailAfterInsertOperationsUseCase.Result.ShowFirstStep -> {
                navigateToFirstStep()
            }

            is DocDetailAfterInsertOperationsUseCase.Result.ShowBaseStep -> {
                // A completed cell is reported instead of the insert sound, and row log attributes
                // are cleared either way.
                if (result.isCellCompleted) sendEvent(DocViewModel.Event.CellCompleted)
                else playSoundAfterInsertRow(docDetails)

                docInfo.clearDocRowLogAttributes()

                // A complete kit in kit mode ends the kit; otherwise the base step opens with the
                // last barcode.
                if (isKitEnabled() && docInfo.stateInKit && isKitComplete) {
                    onCompleteCollectKit()
                } else {
                    navigateToBaseStep(DocStepParams.In.BaseStep(result.barcodeArgs))
                }
            }

            is DocDetailAfterInsertOperationsUseCase.Result.ConfirmChangePack -> {
                // Listeners learn the insert is done before the UI is asked to change the pack.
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
                // Same kit rule as ShowBaseStep; otherwise only listeners are told to refresh.
                if (isKitEnabled() && docInfo.stateInKit && isKitComplete) {
                    onCompleteCollectKit()
                } else {
                    docEventBus.sendEvent(DocEvent.InsertRowFinished)
                }
            }

            is DocDetailAfterInsertOperationsUseCase.Result.ShowWaitCell -> {
                navigateToStep(DocStepState.WAIT_CELL)
                sendEvent(DocViewModel.Event.CellCompleted)
            }

            is DocDetailAfterInsertOperationsUseCase.Result.ShowInsertAfterSelect -> {
                // The operation type switches to INSERT without clearing previous rows.
                changeOperationTypeTo(OperationType.INSERT, false)
            }

            DocDetailAfterInsertOperationsUseCase.Result.BackToRepeatEnterKm -> {
                // Goes back one step, to enter the KM again.
                stepManager.back()
            }

            else -> Unit
        }
    }

    /**
     *  Метод для воспроизведения звука в зависимости от результата [DocSoundAfterInsertRowUseCase]
     * */
    private fun playSoundAfterInsertRow(docDetails: DocDetails) {
        // The sound lookup runs on IO; a null sound type or a failure plays nothing.
        launchOnMain {
            withIo { playSoundAfterInsertRowRun(docDetails) }
                .onRight { result -> result.soundType?.let { sendEvent(DocViewModel.Event.PlaySound(it)) } }
        }
    }

    override fun commitFullPack(
        isNeedCheckTask: Boolean,
        isNeedCheckLimit: Boolean
    ) {
        // The job is kept for the busy check. Failure and success are shown on main, and only
        // success reloads actions.
        commitFullPackJob = launchOnMain {
            sendEvent(DocViewModel.Event.CommitFullPack.InProcess)
            val result = withIo {
                commitFullPackInBackground(isNeedCheckTask, isNeedCheckLimit)
            }
            when (result) {
                is Either.Left -> withMain {
                    showCommitFullPackFailure(result.a)
                }

                is Either.Right -> {
                    withMain { showCommitFullPackResult(result.b) }
                    onFinishDocAction()
                }
            }
        }
    }

    // The user accepted the task exceed, so the commit runs again without the task check but with
    // the limit check.
    override fun onCommitFullPackTaskExceed() {
        launchOnMain { commitFullPack(false, true) }
    }

    // The user accepted the limit exceed too, so the commit runs again with both checks off.
    override fun onCommitFullPackLimitExceed() {
        launchOnMain { commitFullPack(false, false) }
    }

    // WAIT_PACK is reached through navigateToStep, which clears the current pack first.
    override fun onCommitChangePack() {
        launchOnMain {
            navigateToStep(DocStepState.WAIT_PACK)
        }
    }

    // A failed photo is shown on main; a photo taken is attached on IO.
    override fun onRequestDocPhoto() {
        launchOnIo {
            when (val result = takePhotoForDocUseCase.run(TakePhotoForDocUseCase.Params(doc))) {
                is Either.Left -> {
                    withMain { showTakePhotoFailure(result.a) }
                }

                is Either.Right -> {
                    withIo { attachDocPhoto(result.b) }
                }
            }
        }
    }

    override fun saveDocPhoto() {
        launchOnMain {
            sendEvent(DocViewModel.Event.TakePhoto.InProcess)
            // Both temporary fields are required; otherwise the save fails at once with
            // CreatePhoto.
            if (selectedDocForSettingPhoto == null || imageForSettingPhoto == null) {
                sendEvent(
                    DocViewModel.Event.TakePhoto.Fail(
                        Failure.FeatureFailure.Document.TakeDocPhoto.CreatePhoto
                    )
                )
                return@launchOnMain
            }
            withIo { saveDocPhotoInBackground() }.also { result ->
                if (result is Either.Right) {
                    result.b
                    sendEvent(DocViewModel.Event.TakePhoto.Finished)
                    sendEvent(DocViewModel.Event.TakePhoto.SuccessSavePhoto)
                }
                if (result is Either.Left) {
                    sendEvent(DocViewModel.Event.TakePhoto.Fail(result.a))
                }
            }
        }
    }

    override fun clearTempDocPhoto() {
        selectedDocForSettingPhoto = null
        imageForSettingPhoto = null
    }

    // The IO blocks of the cancel-row and fast-access actions, run through withIo.
    private val onRequestCancelRowIo: suspend CoroutineScope.() -> Either<Failure, UseCase.None> = {
        checkDetailsCancelRowUseCase.run(
            CheckDetailsCancelRowUseCase.Params(
                docInfo.getDocOutIdListIfParent(doc),
                docInfo.operationType,
                doc.outID
            )
        )
    }

    private val cancelRowIo: suspend CoroutineScope.() -> Either<Failure, UseCase.None> = {
        cancelRowOperations()
    }

    private val onRequestCancelRowsIo: suspend CoroutineScope.() -> Either<Failure, UseCase.None> = {
        checkDetailsCancelRowsUseCase.run(
            CheckDetailsCancelRowsUseCase.Params(
                docInfo.getDocOutIdListIfParent(doc),
                docInfo.operationType,
                doc.outID
            )
        )
    }

    private val onRequestOpenFastAccessIo: suspend CoroutineScope.() -> Either<Failure, UseCase.None> = {
        checkAllowFastAccessUseCase.run(UseCase.None)
    }

    override fun isRfidScannerVisible(): Boolean =
        licenseProvider.isAllowWorkWithRfid() && settingsManager.device().rfidScannerVendor != null

    override fun isRfidScannerChecked(): Boolean =
        settingsManager.device().useRfidScanner

    override fun changeRfidScannerMode(isEnabled: Boolean) {
        // The device settings are saved before the RFID 2D scan is opened or closed; nothing is
        // toggled if Core.rfid is null.
        with(settingsManager.device()) {
            useRfidScanner = isEnabled
            settingsManager.saveDevice(this)
            Core.rfid?.openClose2DScan(isEnabled)
        }
    }

    override fun isScanKmOnlyVisible(): Boolean = doc.template.markingSettings.isMarkingsDoc

    override fun isScanKmOnlyChecked(): Boolean = doc.template.isScanKmOnly

    // Only checks whether a row can be cancelled; on success the UI is told and actions reload.
    override fun onRequestCancelRow() {
        launchOnMain {
            sendEvent(Event.CancelRow.InProcess)
            val result = withIo(onRequestCancelRowIo)
            result.fold(
                { sendEvent(Event.CancelRow.Fail(it)) }
            ) {
                sendEvent(Event.CancelRow.Finished)
                sendEvent(Event.CancelRow.CheckDetailsSuccess)
                onFinishDocAction()
            }
        }
    }

    override fun cancelRow() {
        // The job is kept for the busy check. A successful cancel clears the saved previous row
        // and pallet so a repeat uses nothing stale.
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

                // Listeners are told after the previous rows are cleared.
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
            // Finished is sent after the check on both failure and success.
            sendEvent(Event.CancelRows.Finished)
        }
    }

    override fun onRequestOpenFastAccess() {
        launchOnMain {

            sendEvent(Event.FastAccess.InProcess)

            withIo(onRequestOpenFastAccessIo).fold(
                { sendEvent(Event.FastAccess.Fail(it)) }
            ) {
                sendEvent(Event.FastAccess.Success(doc))
            }
        }
    }

    override fun changeScanKmOnlyMode(isEnabled: Boolean) {
        // The template flag changes in memory at once; a failed save is reported but does not undo
        // it.
        doc.template.isScanKmOnly = isEnabled
        launchOnIo {
            val params = ChangeScanKmOnlyModeUseCase.Params(doc.template.id, isEnabled)
            val result = changeScanKmOnlyModeUseCase.run(params)
            if (result is Either.Left) {
                val failure = result.a
                withMain { sendScanKmOnlyModeError(failure) }
            }
        }
    }

    // Visible only when the template uses the select log as the insert task and does not go art by
    // art.
    override fun isRepeatArtScanVisible(): Boolean {
        return doc.template.isUseSelectLogAsInsertTask && !doc.template.isFromSelectToInsertArtByArt
    }

    override fun isRepeatArtScanEnabled(): Boolean = doc.template.isScanArtAgain

    override fun onRepeatArtScanChanged(isEnabled: Boolean) {
        doc.template.isScanArtAgain = isEnabled
    }

    // Maps the commit result: ShowEnterPack asks for a new pack, Success notifies UI and
    // listeners, and exceeds ask for confirmation. Other results do nothing.
    suspend fun handleCommitFullPackResult(result: DocCommitFullPackUseCase.Result) {
        when (result) {
            is DocCommitFullPackUseCase.Result.ShowEnterPack -> navigateToStep(DocStepState.WAIT_PACK)
            is DocCommitFullPackUseCase.Result.Success -> {
                sendEvent(Event.CommitFullPack.Success)
                docEventBus.sendEvent(DocEvent.FullPackCommitted)
            }
            is DocCommitFullPackUseCase.Result.RequestCommitTaskExceed ->
                sendEvent(Event.RequestCommitFullPackTaskExceed(result.isHasTask))
            is DocCommitFullPackUseCase.Result.RequestCommitLimitExceed ->
                sendEvent(Event.RequestCommitFullPackLimitExceed)
            else -> {}
        }
    }

    // Success reloads actions after Finished; failure only reports.
    override fun finishCell() {
        launchOnMain {
            sendEvent(Event.FinishCell.InProcess)
            val result = withIo { finishCellWork() }
            if (result is Either.Left) {
                sendEvent(Event.FinishCell.Fail(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.FinishCell.Finished)
                onFinishDocAction()
            }
        }
    }

    private suspend fun checkReplacingWork() = OnCommitRequestCheckReplacingAction(this)()

    override fun onCommitRequestCheckReplacing() {
        // Kept for the busy check. On success the flags are updated first, so
        // isNeedRequestCheckReplacing is false and the switch to SELECT goes ahead without asking
        // again.
        commitReplacingJob = launchOnMain {
            sendEvent(Event.CheckReplacing.InProcess)
            val result = withIo { checkReplacingWork() }
            if (result is Either.Left) {
                sendEvent(Event.CheckReplacing.Fail(result.a))
            }
            if (result is Either.Right) {
                docInfo.applySelectedBeforeInserting(false)
                docInfo.applySelectedWasDeleted(true)
                sendEvent(Event.CheckReplacing.Finished)
                changeOperationTypeTo(OperationType.SELECT)
            }
        }
    }

    // The dialog index picks the action: 1 starts a new box or pallet, 2 prints a pallet, 3 exits;
    // index 1 or 3 with any other pack mode, or any other index, does nothing.
    override fun onCommitRequestCheckEgaisBox(index: Int) {
        val docSettings = doc.getSettingsByType(docInfo.operationType)
        when(index) {
            1 -> {
                if (docSettings.usePackMode == UsePack.BOX) {
                    clearEgaisBox(TypeOperationWithEgaisBox.GENERATE_NEW)
                } else if (docSettings.usePackMode == UsePack.PALLET) {
                    // Формируем паллет с ЕГАИСом
                    printEgaisPallet(TypeOperationWithEgaisBox.GENERATE_NEW)
                }
            }
            2 -> {
                // Печать паллета с ЕГАИСом
                printEgaisPallet(TypeOperationWithEgaisBox.GENERATE_NEW)
            }
            3 -> {
                if (docSettings.usePackMode == UsePack.BOX) {
                    clearEgaisBox(TypeOperationWithEgaisBox.EXIT)
                } else if (docSettings.usePackMode == UsePack.PALLET) {
                    // Выходим из ЕГАИСа
                    printEgaisPallet(TypeOperationWithEgaisBox.EXIT)
                }
            }
        }
    }

    /**
     * Метод для обработки события о необходимости ввода информации в дополнительные шапки документа
     */
    override fun navigateToAdditionalHeaderForms() {
        launchOnMain {
            // Only manually entered header forms are shown; a null forms map sends nothing.
            docInfo.docHeaderFormsMap?.let { formsMap ->
                val needEnterForms = formsMap.values.filter {
                    it.enterMode == DocFormEnterMode.MANUALLY
                }
                sendEvent(Event.ShowAdditionalHeaderForms(needEnterForms))
            }
        }
    }

    override fun deleteDoc(isConfirmed: Boolean) {
        deleteDocJob = launchOnMain {
            sendEvent(Event.DeleteDoc.InProcess)
            // InProcess is sent before the confirmation check, so an unconfirmed call asks for
            // confirmation after it.
            if (!isConfirmed) {
                sendEvent(Event.DeleteDoc.ConfirmRequired(doc)); return@launchOnMain
            }
            val result = withIo { deleteDocInIo() }
            if (result is Either.Left) sendEvent(Event.DeleteDoc.Fail(result.a))
            if (result is Either.Right) {
                // A false result is reported as DeleteFail rather than as success.
                if (result.b) sendEvent(Event.ExitEvent.ExitAfterDelete(doc))
                else sendEvent(Event.DeleteDoc.Fail(Failure.FeatureFailure.Document.DeleteFail))
            }
        }
    }

    override fun cancelDeleteDoc() {
        launchOnMain {
            deleteDocJob?.cancel()
            deleteDocJob = null
            sendEvent(Event.DeleteDoc.Canceled)
        }
    }

    override fun continueDoc() {
        // A completed but unfinished document is continued directly, without the background call.
        if (doc.status == DocState.DocStatus.COMPLETED && !doc.isFinished) return onDocContinued(doc)
        continueDocJob = launchOnMain {
            sendEvent(Event.ContinueDoc.InProcess)
            val result = withIo { continueDocInIo() }
            if (result is Either.Left) sendEvent(Event.ContinueDoc.Fail(result.a))
            if (result is Either.Right) {
                val isContinued = result.b
                // After a continue, read-only is cleared and reported before Finished, whether or
                // not the doc was actually continued.
                docInfo.clearReadOnly()
                val isReadOnly = docInfo.isReadOnly
                sendEvent(Event.ReadOnlyChanged(isReadOnly))
                sendEvent(Event.ContinueDoc.Finished(doc, isContinued))
            }
        }
    }

    override fun cancelContinueDoc() {
        launchOnMain {
            continueDocJob?.cancel()
            continueDocJob = null
            sendEvent(Event.ContinueDoc.Canceled)
        }
    }

    private suspend fun setDocPinnedInIo(isPin: Boolean): Either<Failure, Int> =
        setDocPinnedUseCase.run(SetDocPinnedUseCase.Params(doc.outID, isPin))

    override fun setDocPinned(isPin: Boolean) {
        launchOnMain {
            val result = withIo { setDocPinnedInIo(isPin) }
            // The failure event is returned, so nothing after it runs.
            if (result is Either.Left) return@launchOnMain sendEvent(Event.SetDocPinned.Failed(
                result.a))
            if (result is Either.Right) {
                if (isPin) sendEvent(Event.SetDocPinned.SuccessPinned)
                else sendEvent(Event.SetDocPinned.SuccessUnPinned)
                // The in-memory pin flag changes only after the store update succeeded.
                doc.isPinned = isPin
                onFinishDocAction()
            }
        }
    }

    // InProcess is sent on main, then setCompletedDocStatusLambda runs on IO.
    override fun setCompletedDocStatus(doc: Doc) {
        launchOnMain {
            sendEvent(event = Event.CompleteDoc.InProcess)
            withIo { onDocCompletedIo(doc) }
        }
    }

    private suspend fun onDocCompletedIo(doc: Doc) {
        setCompletedDocStatusLambda(doc)
    }

    private fun onDocContinued(doc: Doc) {
        launchOnMain {
            sendEvent(event = Event.ContinueDoc.InProcess)
            withIo { onDocContinuedIo(doc) }
        }
    }

    // A completed doc that was never marked finished is reopened locally: its status goes back
    // to USUAL, as setCompletedDocStatus set it to COMPLETED.
    private suspend fun onDocContinuedIo(doc: Doc) {
        val result = changeLocalDocStatusUseCase.run(
            ChangeLocalDocStatusUseCase.Params(doc, DocState.DocStatus.USUAL)
        )
        if (result is Either.Left) sendEvent(Event.ContinueDoc.Fail(result.a))
        if (result is Either.Right) {
            // The in-memory status follows the store only after it succeeded, then read-only is
            // cleared and reported.
            doc.status = DocState.DocStatus.USUAL
            docInfo.clearReadOnly()
            sendEvent(Event.ReadOnlyChanged(docInfo.isReadOnly))
            sendEvent(Event.ContinueDoc.Finished(doc, true))
        }
    }

    private fun clearEgaisBox(typeClearEgaisBox: TypeOperationWithEgaisBox) {
        launchOnMain {
            sendEvent(event = Event.ClearEgaisBox.InProcess)
            val result = withIo { clearEgaisBoxIo() }
            when (result) {
                is Either.Left -> {
                    sendEvent(event = Event.ClearEgaisBox.Fail(failure = result.a))
                }

                is Either.Right -> {
                    sendEvent(event = Event.ClearEgaisBox.Finished)
                    // Clearing the box resets the box counters to 0 and drops the saved previous
                    // rows, so the next box starts empty.
                    docInfo.apply {
                        applyQtyInBox(value = 0)
                        applyNeedQtyInBox(value = 0)
                        clearPreviousDocDetails()
                        clearPreviousPalletDetails()
                    }
                    // EXIT leaves the doc, GENERATE_NEW returns to the first step, and other types
                    // stay where they are.
                    when (typeClearEgaisBox) {
                        TypeOperationWithEgaisBox.EXIT -> {
                            sendEvent(event = Event.ExitEvent.Exit())
                        }

                        TypeOperationWithEgaisBox.GENERATE_NEW -> {
                            navigateToFirstStep()
                        }

                        else -> Unit
                    }
                }
            }
        }
    }

    // Works like clearEgaisBox, but prints the pallet on IO first; the same counters are reset on
    // success.
    fun printEgaisPallet(typeClearEgaisBox: TypeOperationWithEgaisBox) {
        launchOnMain {
            sendEvent(event = Event.PrintEgaisPallet.InProcess)
            val result = withIo { printEgaisPalletIo(typeClearEgaisBox) }
            when (result) {
                is Either.Left -> {
                    sendEvent(event = Event.PrintEgaisPallet.Fail(failure = result.a))
                }

                is Either.Right -> {
                    sendEvent(event = Event.PrintEgaisPallet.Finished)
                    docInfo.apply {
                        applyQtyInBox(0)
                        applyNeedQtyInBox(value = 0)
                        clearPreviousDocDetails()
                        clearPreviousPalletDetails()
                    }
                    when (typeClearEgaisBox) {
                        TypeOperationWithEgaisBox.EXIT -> {
                            sendEvent(event = Event.ExitEvent.Exit())
                        }

                        TypeOperationWithEgaisBox.GENERATE_NEW -> {
                            navigateToFirstStep()
                        }

                        else -> Unit
                    }
                }
            }
        }
    }

    private suspend fun printArt(docDetails: DocDetails, qtyToPrint: Int, printMaskName: PrintMaskName) {
        // A one-art print job; the row quantity goes in as the coefficient text and qtyToPrint as
        // the label count.
        val printerData = PrinterData().apply {
            type = TypePrint.ART
            art = docDetails.art
            this.printMaskName = printMaskName
            barcode = docDetails.barcode
            coefficient = docDetails.qty.toString()
            qty = qtyToPrint
            this.sn = docDetails.sn
        }
        withMain {
            sendEvent(event = Event.PrintTicket(printerData = printerData))
        }
    }

    override fun clearDoc(doc: Doc, isConfirmed: Boolean) {
        clearDocJob = launchOnMain {
            sendEvent(Event.ClearDoc.Loading)

            // Without confirmation only ConfirmRequired is sent after Loading; nothing is cleared.
            if (!isConfirmed) {
                sendEvent(Event.ClearDoc.ConfirmRequired(doc))
                return@launchOnMain
            }

            val result = withIo { clearDocIo(doc) }
            if (result is Either.Left) {
                sendEvent(Event.ClearDoc.Failed(result.a))
            }
            if (result is Either.Right) {
                // The UI and the doc listeners are both told once clearing succeeded.
                sendEvent(Event.ClearDoc.Cleared)
                docEventBus.sendEvent(DocEvent.DocCleared)
            }
        }
    }

    // The clear job is cancelled and both the UI and listeners are told, even if no clear was
    // running.
    override fun cancelClearDoc() {
        launchOnMain {
            clearDocJob?.cancel()
            clearDocJob = null
            sendEvent(Event.ClearDoc.Canceled)
            docEventBus.sendEvent(DocEvent.ClearDocCanceled)
        }
    }

    override fun changeOperationTypeByHotkey() {
        val operationType = docInfo.operationType
        val isHotKeyInsertDoc = doc.template.insertSettings.isUseOperation &&
                operationType == OperationType.SELECT
        val isHotKeySelectDoc = doc.template.selectSettings.isUseOperation &&
                operationType == OperationType.INSERT

        // Switches only to an operation the template enables; for example, SELECT goes to INSERT
        // only if insert is used.
        if (isHotKeyInsertDoc || isHotKeySelectDoc) {
            val newType = when (docInfo.operationType) {
                OperationType.SELECT -> OperationType.INSERT
                else -> OperationType.SELECT
            }
            changeOperationTypeTo(newType)
        }
    }

    // A row the user confirmed after server verification is inserted directly, without verifying
    // again.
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

            // An online doc with a server error goes offline, unless it is a multi-doc, which only
            // reports the server as unreachable.
            if (
                isOnlineAccounting && isOnlineMode &&
                serverIsUnavailable && isDocOfflineAllow
            ) {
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
                // A doc that is offline goes back online when the server answers again.
                disableOfflineMode()
            }
        }
    }

    private suspend fun takeDocToWorkIo(doc: Doc) = TakeDocToWorkLambda(this, doc)()

    override fun takeDocToWork(doc: Doc, isConfirmed: Boolean) {
        launchOnMain {
            sendEvent(Event.TakeToWork.Loading)

            // Without confirmation only ConfirmRequired is sent after Loading.
            if (!isConfirmed) {
                sendEvent(Event.TakeToWork.ConfirmRequired(doc))
                return@launchOnMain
            }

            val result = withIo { takeDocToWorkIo(doc) }
            if (result is Either.Left) {
                sendEvent(Event.TakeToWork.Failed(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.TakeToWork.Finished(result.b))
            }
        }
    }

    private suspend fun disableOfflineMode() {
        // DIALOG asks the UI, AUTO synchronizes at once, and other types do nothing.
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
            // AUTO makes the doc local and then continues; DIALOG asks and passes onContinue
            // along.
            OfflineModeActivationType.AUTO -> {
                setDocLocal(onContinue)
            }

            OfflineModeActivationType.DIALOG -> {
                sendEvent(Event.ChangeOfflineMode.EnableOfflineMode(false, onContinue))
            }

            // NOT_ALLOW continues without offline mode if there is a continuation; otherwise it
            // reports the server as unreachable.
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

    // docInfo and listeners change only after the store update succeeded; the next method does the
    // same for user filters.
    override fun changeFastScanMode(isEnabled: Boolean) {
        launchOnMain {
            val result = withIo { setFastScanModeIo(isEnabled) }
            if (result is Either.Left) sendEvent(Event.Error(result.a))
            if (result is Either.Right) {
                docInfo.applyFastScanMode(isEnabled)
                docEventBus.sendEvent(DocEvent.FastScanModeChanged(isEnabled))
            }
        }
    }

    override fun changeUserFiltersUsage(isEnabled: Boolean) {
        launchOnMain {
            val result = withIo { setUserFiltersUsageIo(isEnabled) }
            if (result is Either.Left) sendEvent(Event.Error(result.a))
            if (result is Either.Right) {
                docInfo.applyIsUseUserFilters(isEnabled)
                docEventBus.sendEvent(DocEvent.UserFiltersUsageChanged(isEnabled))
            }
        }
    }

    internal suspend fun updateKitQtyIfNeed(): Either<Failure, UseCase.None> {
        val settings = doc.getSettingsByType(docInfo.operationType)
        // Without kit info or a collected kit there is nothing to update, and None is returned.
        val kitInfo = docInfo.kitInfo ?: return toRight(UseCase.None)
        val collectedKit = docInfo.collectedKit ?: return toRight(UseCase.None)

        val isMarking = collectedKit.isMarking
        val uid = collectedKit.artId
        val characteristicUid = collectedKit.barcodeFull
        val quantityUnit = docInfo.kitInfo?.qty
        val operationType = docInfo.operationType
        val docOutIdList = docInfo.getDocOutIdListIfParent(doc)
        val cellBarcode = docInfo.cell?.barcode
        val tareBarcode = docInfo.tare?.barcode
        val kitUnitId = kitInfo.details.barcode.unitId
        // The box pack is used if it is set; otherwise the plain pack is used.
        val kitQtyInPack = kitInfo.details.boxPack.ifEmpty { kitInfo.details.pack }
        // The task is used only when cell mode is on and cells are entered before the art.
        val isUseTask =
            settings.useCellMode != UseCell.NONE && settings.enterCellType in listOf(
                EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS
            )
        val isUseCheckKitAggr = settings.useTareMode != UseTareMode.NOT_USE
        // Full-kit-only checking is always off here.
        val isAllowCheckFullKitOnly = false
        val isMobileCheckKitUsed = licenseProvider.isAllowsTaskCheck()

        val params = GetDocKitQtyUseCase.Params(
            operationType,
            docOutIdList,
            uid,
            isMarking,
            quantityUnit,
            characteristicUid,
            cellBarcode,
            tareBarcode,
            kitUnitId,
            kitQtyInPack,
            isUseTask,
            isUseCheckKitAggr,
            isAllowCheckFullKitOnly,
            isMobileCheckKitUsed,
        )
        return when (val res = getDocKitQtyUseCase.run(params)) {
            is Either.Left -> Either.Left(res.a)
            is Either.Right -> {
                val result = res.b
                // The log quantity fills both qty and selectedQty, and the task quantity fills
                // both task fields, on the kit's own details object.
                kitInfo.details.qty = result.logQty
                kitInfo.details.selectedQty = result.logQty
                kitInfo.details.taskQty = result.taskQty
                kitInfo.details.realTaskQty = result.taskQty
                toRight(UseCase.None)
            }
        }
    }

    internal fun isKitFinished(): Either<Failure, Boolean> {
        val kitInfo = docInfo.kitInfo ?: return toRight(false)
        val details = kitInfo.details ?: return toRight(false)
        // With a task, the kit is finished at the task quantity; for example, taskQty 4 needs qty
        // 4, and 3 is not enough. Without a task, one collected unit is enough.
        val res =
            if (details.taskQty > 0f) details.qty >= details.taskQty
            else details.qty >= 1f
        return toRight(res)
    }

    override fun requestEnableOfflineMode(onContinue: () -> Unit) {
        launchOnMain {
            // A multi-doc never switches offline; it reports the server as unreachable.
            if (!doc.template.isMultiDoc) enableOfflineMode(onContinue)
            else sendEvent(Event.Error(Failure.MainFailure.RemoteFailure.RemoteServerUnreachable()))
        }
    }

    private suspend fun checkKit(
        docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo
    ) {
        sendEvent(Event.Kit.Check.InProcess)

        // A kit counts as marking only with both barcode forms present and a marking art.
        val isKitMarking =
            docDetails.kiz.fullBarcode.isNotEmpty() && docDetails.kiz.rawBarcode.isNotEmpty() && (docDetails.art?.isMarkingByType() == true)

        val checkResult = withIo {
            checkKitIo(docDetails, scanInfo, barcodeArgs, isKitMarking)
        }
        if (checkResult is Either.Left) {
            sendEvent(Event.Kit.Check.Fail(checkResult.a))
        }
        if (checkResult is Either.Right) {
            val result = checkResult.b
            sendEvent(Event.Kit.Check.Finished)
            handleCheckKitResult(result, isKitMarking)
        }
    }

    // Success collects the kit; the other results ask the UI whether to collect an
    // already-finished kit, reject the kit, ask for a quantity or confirm a task violation.
    private suspend fun handleCheckKitResult(
        result: DocCheckKitByTaskUseCase.Result,
        isMarking: Boolean,
    ) {
        when (result) {

            is DocCheckKitByTaskUseCase.Result.Success -> collectKit(
                result.docDetails,
                result.barcodeArgs,
                result.scanInfo,
                isMarking = isMarking
            )

            is DocCheckKitByTaskUseCase.Result.AlreadyCollected -> sendEvent(
                Event.Kit.RequestCommitAlreadyFinished(
                    result.docDetails,
                    result.barcodeArgs,
                    result.scanInfo,
                    isMarking
                )
            )

            is DocCheckKitByTaskUseCase.Result.NotFoundInTask -> sendEvent(
                Event.Kit.NotFoundInTask.NotAllow(
                    result.docDetails,
                    result.barcodeArgs,
                    result.scanInfo,
                    isMarking
                )
            )

            is DocCheckKitByTaskUseCase.Result.RequestQty -> sendEvent(
                Event.Kit.NotFoundInTask.RequestQty(
                    result.docDetails,
                    result.barcodeArgs,
                    result.scanInfo,
                    isMarking
                )
            )

            is DocCheckKitByTaskUseCase.Result.RequestViolateTask -> sendEvent(
                Event.Kit.NotFoundInTask.RequestCommit(
                    result.docDetails,
                    result.barcodeArgs,
                    result.scanInfo,
                    isMarking
                )
            )
        }
    }

    override fun onCommitKitTaskExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
        qty: Int,
    ) {
        launchOnMain {
        commitKitTaskExceed(
            scanInfo,
            docDetails,
            barcodeArgs,
            qty
        )
    }
    }

    override fun onCommitCollectFinishedKit(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
        isMarking: Boolean,
    ) {
        launchOnMain {
        collectKit(
            docDetails,
            barcodeArgs,
            scanInfo,
            isMarking = isMarking
        )
    }
    }

    // Clearing an art refreshes the kit quantities in the background.
    override fun onArtCleared() {
        launchOnMain { updateKitQtyIfNeed() }
    }

    // True for any non-parent doc, and for a parent doc with no parent id of its own, provided the
    // template unloads completed docs.
    private fun isNeedAutoUnloadDoc(): Boolean {
        val isNeedUnload = doc.template.isUnloadCompletedDoc
        val isAddNeedUnload = (doc.isParent && doc.parentDocOutId.isEmpty()) ||
                (!doc.isParent && doc.parentDocOutId.isNotEmpty()) ||
                (!doc.isParent && doc.parentDocOutId.isEmpty())
        return isNeedUnload && isAddNeedUnload
    }

    // Notifying is on when the setting asks for it and the template does not unload completed
    // child docs.
    private fun isNeedNotifyDocCompleted(): Boolean {
        return settingsManager.docs().isNotifyWhenDocFullyCompleted &&
                !doc.template.isUnloadCompletedChildDoc
    }

    internal suspend fun checkDocCompletedAndUnloadIfNeed() {
        // The completion notice runs first and does not depend on unloading.
        if (isNeedNotifyDocCompleted()) {
            val completionResult = fullyCompletionDocChecker.run(doc, docInfo)
            if (completionResult is Either.Right) {
                when (val checkResult = completionResult.b) {
                    is FullyCompletionDocChecker.Result.Completed -> sendEvent(Event.DocComplete)
                    is FullyCompletionDocChecker.Result.ChildCompleted -> {
                        sendEvent(Event.DocsCompleted(checkResult.docs))
                    }

                    is FullyCompletionDocChecker.Result.NotCompleted -> Unit
                }
            }
        }
        if (!isNeedAutoUnloadDoc()) return
        // The checker decides: unload this doc without any ignore options, unload some children,
        // or do nothing. A failure does nothing.
        val unloadResult = needUnloadDocChecker.run(doc, docInfo)
        if (unloadResult is Either.Right) {
            when (val checkResult = unloadResult.b) {
                is NeedUnloadDocChecker.Result.NeedUnload -> suspendUnloadDoc(
                    doc = checkResult.doc,
                    isManual = false,
                    isUnloadToFrontol = false,
                    isIgnoreForms = false,
                    isIgnorePack = false,
                    isIgnoreIncorrect = false,
                    isIgnoreTaskDifferences = false
                )

                is NeedUnloadDocChecker.Result.NotNeedUnload -> Unit

                is NeedUnloadDocChecker.Result.NeedUnloadChild -> {
                    unloadChildDocs(checkResult.docs)
                }
            }
        }
    }

    internal fun isKitEnabled(): Boolean {
        return doc.getSettingsByType(docInfo.operationType).useKitMode == DocUseKitMode.ENABLED
    }

    // A row counts as in the doc when it has a task that has not been exceeded; for example,
    // selected 3 of task 5 counts, but a task of 0 does not.
    private fun checkDocDetailsFromDoc(
        docDetails: DocDetails
    ) = docDetails.taskQty > 0f && docDetails.selectedQty <= docDetails.taskQty

    /**
     * Метод печатает ячейки паллеты при настройке [PrintLabelMode.ALWAYS]
     * или Если настройка [PrintLabelMode.ONLY_DOC_ROWS] - только добавленные в документ
     * */
    private suspend fun printPalletArtsAfterScanIfNeed(docDetailsList: List<DocDetails>) {
        val printLabelModeSetting = doc.getSettingsByType(docInfo.operationType).printLabelMode
        val isAllPrintLabelMode = printLabelModeSetting == PrintLabelMode.ALWAYS
        val isBatchPrintLabelMode = printLabelModeSetting == PrintLabelMode.ONLY_DOC_ROWS
        val isAllowPrint = licenseProvider.isAllowPrinting()

        // Each pallet row prints one label. Without the print license, every row that would print
        // sends its own rejection error.
        docDetailsList.forEach { docDetails ->
            // Печатаем ячейки паллеты в зависимости от установленной настройки
            if (isAllPrintLabelMode || (isBatchPrintLabelMode && checkDocDetailsFromDoc(docDetails))) {
                if (isAllowPrint) {
                    printArt(
                        docDetails,
                        1,
                        getPrintMaskName(docDetails)
                    )
                } else {
                    sendEvent(Event.Error(Failure.License.PrintRejected))
                }
            }
        }
    }

    /**
     * Выполняет печать в зависимости от установленной настройки либо всегда,
     * либо только добавление в документ.
     * Если включена и то и другая, в любом случае печать будет выполнена 1 раз
     */
    private suspend fun printArtAfterScanIfNeed(docDetails: DocDetails) {
        val printLabelModeSetting = doc.getSettingsByType(docInfo.operationType).printLabelMode
        val printOnCreateMode = printLabelModeSetting == PrintLabelMode.ALWAYS
        val printOnAddMode = printLabelModeSetting == PrintLabelMode.ONLY_DOC_ROWS
        // Обычная печать с передачей количества
        if (!(printOnCreateMode || (printOnAddMode && checkDocDetailsFromDoc(docDetails)))) return
        if (!licenseProvider.isAllowPrinting()) {
            sendEvent(Event.Error(Failure.License.PrintRejected)); return
        }

        // The quantity is truncated, so 2.7 prints 2 labels.
        val qtyToPrint = docDetails.qty.toInt()
        printArt(docDetails, qtyToPrint, getPrintMaskName(docDetails))
    }

    // Discounted arts use the promo template, others the art template; the printer template's name
    // wins, and the print settings give a fallback.
    private suspend fun getPrintMaskName(docDetails: DocDetails): PrintMaskName {
        val ps: PrintSettingsEntity = settingsManager.print()
        return if (docDetails.art?.isWithPriceDiscount() == true) {
            val maskName = findPrintTemplateNameByType(PrinterTemplateType.PROMO_ART)
            PrintMaskName("promoart", maskName ?: ps.printTemplateDiscount)
        } else {
            val maskName = findPrintTemplateNameByType(PrinterTemplateType.ART)
            PrintMaskName("art", maskName ?: ps.printTemplateArt)
        }
    }

    // A failed template read gives null, so the caller uses the fallback name.
    private fun findPrintTemplateNameByType(printerTemplateType: PrinterTemplateType): String? {
        return getPrinterTemplatesUseCase.run().getOrElse(null)
            ?.firstOrNull { it.templateType == printerTemplateType }?.templateName
    }

    internal fun savePreviousDocDetails(docDetails: DocDetails) {
        val previousDocDetails = docDetails.clone()

        // Вычисляем коэфициент и корректируем количество для добавления строки.
        val coef = if (previousDocDetails.barcode.coef == 0f) 1f else previousDocDetails.barcode.coef
        // The clone, not the given row, gets the added quantity; for example, qty 6 with coef 3
        // adds 2, and coef 0 counts as 1.
        previousDocDetails.selectedQty += previousDocDetails.qty / coef

        docInfo.savePreviousDocDetails(previousDocDetails)
    }

    /**
     * Устанавливает статус Выполняется, если нужно
     */
    internal suspend fun setDocWorkingStatusIfNeed(): Either<Failure, UseCase.None> {
        // Already USUAL needs no change. Any other status is stored as USUAL, and memory changes
        // only if that succeeded.
        if (doc.status == DocState.DocStatus.USUAL) return UseCase.None.toRight()

        val params = ChangeLocalDocStatusUseCase.Params(doc, DocState.DocStatus.USUAL)
        when (val res = changeLocalDocStatusUseCase.run(params)) {
            is Either.Right -> {
                doc.status = DocState.DocStatus.USUAL
            }

            else -> {}
        }
        // Always returns success, even if the status change failed.
        return UseCase.None.toRight()
    }
}
