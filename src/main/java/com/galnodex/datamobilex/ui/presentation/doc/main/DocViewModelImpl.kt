package com.galnodex.datamobilex.ui.presentation.doc.main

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

// View model of the document screen.
class DocViewModelImpl(
    private val docNetworkConnectionManager: DocNetworkConnectionManager,
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val loadDocUseCase: LoadDocUseCase,
    private val loadDocDataFromRemoteUseCase: LoadDocDataFromRemoteUseCase,
    private val checkNeedDownloadMultiSnUseCase: CheckNeedDownloadMultiSnUseCase,
    private val loadGroupDocRowsUseCase: LoadGroupDocRowsUseCase,
    private val getDocStepsUseCase: GetDocStepsUseCase,
    private val isCompareDocUseCase: IsCompareDocUseCase,
    private val docCheckBeforeInsertRowUseCase: DocCheckBeforeInsertRowUseCase,
    private val docDetailInsertRowUseCase: DocDetailInsertRowUseCase,
    private val verifyRowOnServerUseCase: VerifyRowOnServerUseCase,
    private val docDetailInsertPalletRowsUseCase: DocDetailInsertPalletRowsUseCase,
    private val docDetailAfterInsertOperationsUseCase: DocDetailAfterInsertOperationsUseCase,
    private val docCommitFullPackUseCase: DocCommitFullPackUseCase,
    private val docEventBus: DocEventBus,
    private val takePhotoForDocUseCase: TakePhotoForDocUseCase,
    private val saveDocPhotoUseCase: SaveDocPhotoUseCase,
    private val checkDetailsCancelRowUseCase: CheckDetailsCancelRowUseCase,
    private val checkDetailsCancelRowsUseCase: CheckDetailsCancelRowsUseCase,
    private val cancelRowUseCase: CancelRowUseCase,
    private val checkAllowFastAccessUseCase: CheckAllowFastAccessUseCase,
    private val unloadDocUseCase: UnloadDocUseCase,
    private val cancelUnloadDocUseCase: CancelUnloadDocUseCase,
    private val changeScanKmOnlyModeUseCase: ChangeScanKmOnlyModeUseCase,
    private val docBarcodeScannedUseCase: DocBarcodeScannedUseCase,
    private val docRfidScannedUseCase: DocRfidScannedUseCase,
    private val isNeedBreakDocStepUseCase: IsNeedBreakDocStepUseCase,
    private val checkDocLicenseModulesUseCase: CheckDocLicenseModulesUseCase,
    private val checkNotSendDocRowsUseCase: CheckNotSendDocRowsUseCase,
    private val syncDocNotSendRowsUseCase: SyncDocNotSendRowsUseCase,
    private val docFinishCellUseCase: DocFinishCellUseCase,
    private val docClearEgaisBoxUseCase: DocClearEgaisBoxUseCase,
    private val docCheckPalletDetailsAfterInsertUseCase: DocCheckPalletDetailsAfterInsertUseCase,
    private val unloadChildDocsIfCompletedUseCase: UnloadChildDocsIfCompletedUseCase,
    private val docsRepository: DocsRepository,
    private val printEgaisPalletUseCase: DocPrintEgaisPalletUseCase,
    private val soundAfterInsertRowUseCase: DocSoundAfterInsertRowUseCase,
    private val checkDetailsUseCase: DocCheckDetailsUseCase,
    private val saveAppValidateInformationUseCase: SaveAppValidateInformationUseCase,
    private val docDetailCheckTaskUseCase: DocDetailCheckTaskUseCase,
    private val docDetailCheckLimitUseCase: DocDetailCheckLimitUseCase,
    private val docDetailCheckPlaceQtyUseCase: DocDetailCheckPlaceQtyUseCase,
    private val scanManager: ScanManager,
    private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
    private val afterUnloadOperationsUseCase: AfterUnloadOperationsUseCase,
    private val deleteDocUseCase: DeleteDocUseCase,
    private val continueDocUseCase: ContinueDocUseCase,
    private val setDocPinnedUseCase: SetDocPinnedUseCase,
    private val calculatePrintQtyUseCase: CalculatePrintQtyUseCase,
    private val unloadUpdatedArtsUseCase: UnloadUpdatedArtsUseCase,
    private val checkCloudSystemDataAndUnloadIfNeedUseCase: CheckCloudSystemDataAndUnloadIfNeedUseCase,
    private val clearDocUseCase: ClearDocUseCase,
    private val docSetupFastScanModeUseCase: DocSetupFastScanModeUseCase,
    private val setDocLocalUseCase: SetDocLocalUseCase,
    private val synchronizeDocUseCase: SynchronizeDocUseCase,
    private val docSetupUserFiltersUsageUseCase: DocSetupUserFiltersUsageUseCase,
    private val docCameraState: DocCameraState,
    private val docPackTaskLeftDetailsExistsChecker: DocPackTaskLeftDetailsExistsChecker,
    private val userRightsProvider: UserRightsProvider,
    private val checkCompleteDocUseCase: CheckCompleteDocUseCase,
    private val setRemoteDocStatusUseCase: SetRemoteDocStatusUseCase,
    private val getDocKitQtyUseCase: GetDocKitQtyUseCase,
    private val getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase,
    private val docCheckKitByTaskUseCase: DocCheckKitByTaskUseCase,
    private val fullyCompletionDocChecker: FullyCompletionDocChecker,
    private val needUnloadDocChecker: NeedUnloadDocChecker,
    private val operationStatisticsManager: OperationStatisticsManager,
    private val docDetailsForPrintDocArtsGetter: DocDetailsForPrintDocArtsGetter,
) : DocViewModel() {

    // Handles to launched coroutines, one per operation. Each is null until its operation has been
    // assigned a job, so a reader must check for null before using it.
    private var syncDocJob: Job? = null
    private var clearDocJob: Job? = null
    private var loadDocJob: Job? = null
    private var continueDocJob: Job? = null
    private var deleteDocJob: Job? = null
    private var insertRowJob: Job? = null
    private var insertPalletRowsJob: Job? = null
    private var cancelRowJob: Job? = null
    private var syncDocRowsJob: Job? = null
    private var unloadDocJob: Job? = null
    private var multiDocJob: Job? = null
    private var commitFullPackJob: Job? = null
    private var commitReplacingJob: Job? = null
    // A java.util.Timer runs its tasks on its own background thread, not on the main thread, so
    // its tasks must not touch UI state directly. A Timer that has been cancelled cannot schedule
    // tasks again and throws IllegalStateException if asked, so restarting means creating a new
    // Timer. Both timer fields start null.
    private var syncDocRowsTimer: Timer? = null
    private var multiDocTimer: Timer? = null
    // Both start null and are not set by the constructor. Every reader must handle the case where
    // no document has been assigned yet.
    private var doc: Doc? = null
    private var docInfo: DocInfo? = null

    // State for a photo being attached to a document. Both start null, and a reader must handle
    // the case where neither has been set.
    private var imageForSettingPhoto: Image? = null
    private var selectedDocForSettingPhoto: Doc? = null
    private var isNeedEnterPackImmediately = false
    // Created here instead of being passed in. Its state belongs to this view model instance alone
    // and is not shared with other screens.
    private val docActionRegulator = DocActionRegulator()
    // Created here instead of being passed in. Each view model therefore owns its own step
    // manager, and the step state lives and ends with this instance.
    private val stepManager = DocStepManagerImpl()
    // Read from stepManager once, during construction. A SharedFlow never completes, so a
    // collector keeps running until its own coroutine scope is cancelled. A late subscriber sees
    // only the values the flow replays.
    private val stepFlow: SharedFlow<DocStepManager.DocStepItem> = stepManager.stepFlow
    // Guards multi-document work. A kotlinx Mutex is not reentrant: a coroutine that already holds
    // it and calls lock again suspends forever, so code running under this lock must not take it
    // again. Multi-document work and row syncing have separate locks and do not block each other.
    // Any path that takes both must always take them in the same order.
    private val multiDocMutex = Mutex()
    // Guards row syncing, independent of multiDocMutex. The same rules apply: it is not reentrant,
    // and the lock order with multiDocMutex must be kept when both are held.
    private val syncDocRowsMutex = Mutex()

    // Starts null, which means no mode has been chosen yet.
    private var checkNotSendRowsMode: DocViewModel.CheckNotSendRowsMode? = null

}
