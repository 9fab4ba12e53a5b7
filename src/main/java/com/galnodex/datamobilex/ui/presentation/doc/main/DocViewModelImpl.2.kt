package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.regulator.DocActionRegulator
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.DocCameraState
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.DocNetworkConnectionManager
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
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
import com.galnodex.datamobilex.domain.interactors.doc.DocSetupFastScanModeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocSetupUserFiltersUsageUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocSoundAfterInsertRowUseCase
import com.galnodex.datamobilex.domain.interactors.doc.FullyCompletionDocChecker
import com.galnodex.datamobilex.domain.interactors.doc.GetDocKitQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocStepsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.IsCompareDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.IsNeedBreakDocStepUseCase
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocDataFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.LoadGroupDocRowsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.NeedUnloadDocChecker
import com.galnodex.datamobilex.domain.interactors.doc.SetRemoteDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.VerifyRowOnServerUseCase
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
import kotlinx.coroutines.sync.Mutex

/**
 * Members marked internal are visible to any code in the same module, while private ones are
 * visible only inside this class. Parameters without val or var become no property here and are
 * handed to base-class members in the init block. isNeedEnterPackImmediately is a var, so it can
 * change after construction.
 */
class DocViewModelImpl(
    private var isNeedEnterPackImmediately: Boolean,
    private val docNetworkConnectionManager: DocNetworkConnectionManager,
    internal val licenseProvider: LicenseProvider,
    internal val settingsManager: SettingsManager,
    private val loadDocUseCase: LoadDocUseCase,
    private val loadDocDataFromRemoteUseCase: LoadDocDataFromRemoteUseCase,
    private val checkNeedDownloadMultiSnUseCase: CheckNeedDownloadMultiSnUseCase,
    private val loadGroupDocRowsUseCase: LoadGroupDocRowsUseCase,
    private val getDocStepsUseCase: GetDocStepsUseCase,
    private val isCompareDocUseCase: IsCompareDocUseCase,
    internal val docCheckBeforeInsertRowUseCase: DocCheckBeforeInsertRowUseCase,
    internal val docDetailInsertRowUseCase: DocDetailInsertRowUseCase,
    internal val verifyRowOnServerUseCase: VerifyRowOnServerUseCase,
    internal val docDetailInsertPalletRowsUseCase: DocDetailInsertPalletRowsUseCase,
    internal val docDetailAfterInsertOperationsUseCase: DocDetailAfterInsertOperationsUseCase,
    internal val docCommitFullPackUseCase: DocCommitFullPackUseCase,
    private val docEventBus: DocEventBus,
    private val takePhotoForDocUseCase: TakePhotoForDocUseCase,
    internal val saveDocPhotoUseCase: SaveDocPhotoUseCase,
    internal val checkDetailsCancelRowUseCase: CheckDetailsCancelRowUseCase,
    internal val checkDetailsCancelRowsUseCase: CheckDetailsCancelRowsUseCase,
    internal val cancelRowUseCase: CancelRowUseCase,
    internal val checkAllowFastAccessUseCase: CheckAllowFastAccessUseCase,
    internal val unloadDocUseCase: UnloadDocUseCase,
    private val cancelUnloadDocUseCase: CancelUnloadDocUseCase,
    private val changeScanKmOnlyModeUseCase: ChangeScanKmOnlyModeUseCase,
    internal val docBarcodeScannedUseCase: DocBarcodeScannedUseCase,
    internal val docRfidScannedUseCase: DocRfidScannedUseCase,
    private val isNeedBreakDocStepUseCase: IsNeedBreakDocStepUseCase,
    private val checkDocLicenseModulesUseCase: CheckDocLicenseModulesUseCase,
    private val checkNotSendDocRowsUseCase: CheckNotSendDocRowsUseCase,
    internal val syncDocNotSendRowsUseCase: SyncDocNotSendRowsUseCase,
    internal val docFinishCellUseCase: DocFinishCellUseCase,
    internal val docClearEgaisBoxUseCase: DocClearEgaisBoxUseCase,
    internal val docCheckPalletDetailsAfterInsertUseCase: DocCheckPalletDetailsAfterInsertUseCase,
    internal val unloadChildDocsIfCompletedUseCase: UnloadChildDocsIfCompletedUseCase,
    private val docsRepository: DocsRepository,
    internal val printEgaisPalletUseCase: DocPrintEgaisPalletUseCase,
    internal val soundAfterInsertRowUseCase: DocSoundAfterInsertRowUseCase,
    private val checkDetailsUseCase: DocCheckDetailsUseCase,
    internal val saveAppValidateInformationUseCase: SaveAppValidateInformationUseCase,
    internal val docDetailCheckTaskUseCase: DocDetailCheckTaskUseCase,
    internal val docDetailCheckLimitUseCase: DocDetailCheckLimitUseCase,
    internal val docDetailCheckPlaceQtyUseCase: DocDetailCheckPlaceQtyUseCase,
    private val scanManager: ScanManager,
    internal val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
    private val afterUnloadOperationsUseCase: AfterUnloadOperationsUseCase,
    internal val deleteDocUseCase: DeleteDocUseCase,
    internal val continueDocUseCase: ContinueDocUseCase,
    internal val setDocPinnedUseCase: SetDocPinnedUseCase,
    internal val calculatePrintQtyUseCase: CalculatePrintQtyUseCase,
    private val unloadUpdatedArtsUseCase: UnloadUpdatedArtsUseCase,
    private val checkCloudSystemDataAndUnloadIfNeedUseCase: CheckCloudSystemDataAndUnloadIfNeedUseCase,
    internal val clearDocUseCase: ClearDocUseCase,
    internal val docSetupFastScanModeUseCase: DocSetupFastScanModeUseCase,
    internal val setDocLocalUseCase: SetDocLocalUseCase,
    internal val synchronizeDocUseCase: SynchronizeDocUseCase,
    internal val docSetupUserFiltersUsageUseCase: DocSetupUserFiltersUsageUseCase,
    private val docCameraState: DocCameraState,
    private val docPackTaskLeftDetailsExistsChecker: DocPackTaskLeftDetailsExistsChecker,
    private val userRightsProvider: UserRightsProvider,
    private val checkCompleteDocUseCase: CheckCompleteDocUseCase,
    internal val setRemoteDocStatusUseCase: SetRemoteDocStatusUseCase,
    private val getDocKitQtyUseCase: GetDocKitQtyUseCase,
    getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase,
    docCheckKitByTaskUseCase: DocCheckKitByTaskUseCase,
    fullyCompletionDocChecker: FullyCompletionDocChecker,
    needUnloadDocChecker: NeedUnloadDocChecker,
    internal val operationStatisticsManager: OperationStatisticsManager,
    docDetailsForPrintDocArtsGetter: DocDetailsForPrintDocArtsGetter
) : DocViewModel() {

    // Kotlin runs the DocViewModel constructor before this block, so every member assigned here is
    // still unset while the base class is being built. Base-class initialisation must not read any
    // of them.
    init {
        // These five are plain constructor parameters, not properties of this class. They are kept
        // by storing them in members inherited from DocViewModel.
        this.getPrinterTemplatesUseCase = getPrinterTemplatesUseCase
        this.docCheckKitByTaskUseCase = docCheckKitByTaskUseCase
        this.fullyCompletionDocChecker = fullyCompletionDocChecker
        this.needUnloadDocChecker = needUnloadDocChecker
        this.docDetailsForPrintDocArtsGetter = docDetailsForPrintDocArtsGetter

        // Built from the license provider passed in, so each instance gets its own DocInfo rather
        // than a shared one.
        docInfo = DocInfo(licenseProvider)
        // A new regulator for every instance, so its state never carries over from one view model
        // to another.
        docActionRegulator = DocActionRegulator()

        // The step manager is created here rather than passed in, so each instance owns its own
        // manager and step state.
        stepManager = DocStepManagerImpl()

        // This must come after the step manager is created just above, because it reads that
        // instance's flow. Anyone collecting stepFlow therefore follows the same manager that step
        // changes go through.
        stepFlow = stepManager.stepFlow

        // A kotlinx.coroutines Mutex is not reentrant: a coroutine that already holds it and locks
        // it again suspends forever. It is a separate object from syncDocRowsMutex, so holding one
        // never blocks callers waiting on the other.
        multiDocMutex = Mutex()

        // Every new instance starts in this mode, and a change to it lasts only for this instance.
        checkNotSendRowsMode = DocViewModel.CheckNotSendRowsMode.DIALOG_BEFORE_CHECK

        // This lock is independent of multiDocMutex. Code that takes both should always take them
        // in the same order, so that two coroutines cannot each hold one while waiting for the
        // other.
        syncDocRowsMutex = Mutex()
    }
}
