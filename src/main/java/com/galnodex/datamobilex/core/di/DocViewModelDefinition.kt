/*
 * Builds a document-screen view model for Koin. It takes four values from the parameter holder,
 * resolves every other collaborator from the Koin scope, and passes all of them to the
 * DocViewModelImpl constructor. The object implements Function2 of Scope and ParametersHolder,
 * which is the shape of a Koin definition lambda, so it can be registered wherever such a lambda
 * is expected. Control runs in one pass: each dependency is resolved into a local, and the
 * implementation is created only after all of them are resolved, so a failed lookup throws before
 * anything is built. Nothing is cached here, so each call returns a new DocViewModelImpl wired to
 * the instances the scope returns at that moment.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.DocCameraState
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.DocNetworkConnectionManager
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.data.db.DocsRepository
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
import com.galnodex.datamobilex.ui.presentation.doc.main.DocViewModel
import com.galnodex.datamobilex.ui.presentation.doc.main.DocViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds [DocViewModel]. Expected parameters: 0 - [DocEventBus],
 * 1 - [DocNetworkConnectionManager], 2 - Boolean flag, 3 - [DocCameraState].
 */
internal object DocViewModelDefinition : Function2<Scope, ParametersHolder, DocViewModel> {
    /**
     * Koin calls this with the scope that resolves dependencies and the parameters given at the
     * request site. The return type is the DocViewModel interface, so callers see only that
     * contract while the concrete class is chosen here. The locals below only have to exist before
     * the constructor call, and the order of these lookups has nothing to do with the order of the
     * constructor's arguments.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): DocViewModel {
        // Parameters are fetched by index, not by type, so the caller must put each value in its
        // documented slot. Koin's elementAt also checks the class, so a missing slot or a value of
        // another type makes the resolution fail with an exception; it never falls back to a
        // default. Slot 2 holds the only Boolean of the four and becomes the first constructor
        // argument.
        val isCorrectionViewMode = holder.elementAt<Boolean>(2, Boolean::class)
        // Each scope.get looks up a registered definition by its type. If no definition of that
        // type is registered, Koin throws when this line runs, so any new dependency added to the
        // view model must also be registered in a module.
        val licenseProvider = scope.get<LicenseProvider>()
        val settingsManager = scope.get<SettingsManager>()
        val loadDocUseCase = scope.get<LoadDocUseCase>()
        val loadDocDataFromRemote = scope.get<LoadDocDataFromRemoteUseCase>()
        val checkNeedDownloadMultiSnUseCase = scope.get<CheckNeedDownloadMultiSnUseCase>()
        val getDocStepsUseCase = scope.get<GetDocStepsUseCase>()
        // The local's name does not match its type. Go by the type, IsCompareDocUseCase, when
        // tracing this value; it becomes the tenth constructor argument, right after
        // getDocStepsUseCase.
        val isDocInnerMovementUseCase = scope.get<IsCompareDocUseCase>()
        val loadGroupDocRowsUseCase = scope.get<LoadGroupDocRowsUseCase>()
        val docCheckBeforeInsertRowUseCase = scope.get<DocCheckBeforeInsertRowUseCase>()
        val docDetailInsertRowUseCase = scope.get<DocDetailInsertRowUseCase>()
        val verifyRowOnServerUseCase = scope.get<VerifyRowOnServerUseCase>()
        val docDetailInsertPalletRowsUseCase = scope.get<DocDetailInsertPalletRowsUseCase>()
        val docDetailAfterInsertOperations = scope.get<DocDetailAfterInsertOperationsUseCase>()
        val docCommitFullPackUseCase = scope.get<DocCommitFullPackUseCase>()
        // Slot 0, the event bus, comes from the caller and not from the scope, so the view model
        // uses whatever bus instance the caller passed.
        val docEventBus = holder.elementAt<DocEventBus>(0, DocEventBus::class)
        val takePhotoForDocUseCase = scope.get<TakePhotoForDocUseCase>()
        val saveDocPhotoUseCase = scope.get<SaveDocPhotoUseCase>()
        // This holds CheckDetailsCancelRowUseCase despite its checker-style name. It is passed
        // just before checkDetailsCancelRowsUseCase, the plural type resolved further down. Keep
        // these two similarly named types apart when the constructor changes.
        val docCancelRowChecker = scope.get<CheckDetailsCancelRowUseCase>()
        val cancelRowUseCase = scope.get<CancelRowUseCase>()
        val checkAllowFastAccessUseCase = scope.get<CheckAllowFastAccessUseCase>()
        val unloadDocUseCase = scope.get<UnloadDocUseCase>()
        val cancelUnloadDocUseCase = scope.get<CancelUnloadDocUseCase>()
        val changeScanKMOnlyModeUseCase = scope.get<ChangeScanKmOnlyModeUseCase>()
        val docBarcodeScannedUseCase = scope.get<DocBarcodeScannedUseCase>()
        val docRfidScannedUseCase = scope.get<DocRfidScannedUseCase>()
        val isNeedBreakDocStepUseCase = scope.get<IsNeedBreakDocStepUseCase>()
        // The CheckDocLicenseModulesUseCase instance is stored under an error-controller name. The
        // constructor receives it right after isNeedBreakDocStepUseCase.
        val scanKMErrorController = scope.get<CheckDocLicenseModulesUseCase>()
        val checkNotSendDocRowsUseCase = scope.get<CheckNotSendDocRowsUseCase>()
        val syncDocNotSendRowsUseCase = scope.get<SyncDocNotSendRowsUseCase>()
        val docFinishCellUseCase = scope.get<DocFinishCellUseCase>()
        val docClearEgaisBoxUseCase = scope.get<DocClearEgaisBoxUseCase>()
        val docCheckPalletDetailsAfterInsertUseCase = scope.get<DocCheckPalletDetailsAfterInsertUseCase>()
        val unloadChildDocsIfCompletedUseCase = scope.get<UnloadChildDocsIfCompletedUseCase>()
        // The repository is passed in directly alongside the use cases, so the view model holds
        // document storage without an interactor in between.
        val docsRepository = scope.get<DocsRepository>()
        val docPrintEgaisPalletUseCase = scope.get<DocPrintEgaisPalletUseCase>()
        val docSoundAfterInsertRowUseCase = scope.get<DocSoundAfterInsertRowUseCase>()
        val docCheckDetailsUseCase = scope.get<DocCheckDetailsUseCase>()
        val docDetailCheckTaskUseCase = scope.get<DocDetailCheckTaskUseCase>()
        val docDetailCheckLimitUseCase = scope.get<DocDetailCheckLimitUseCase>()
        val docDetailCheckPlaceQtyUseCase = scope.get<DocDetailCheckPlaceQtyUseCase>()
        val scanManager = scope.get<ScanManager>()
        val saveAppValidateInformationUseCase = scope.get<SaveAppValidateInformationUseCase>()
        val changeLocalDocStatusUseCase = scope.get<ChangeLocalDocStatusUseCase>()
        val afterUnloadOperationsUseCase = scope.get<AfterUnloadOperationsUseCase>()
        val deleteDocUseCase = scope.get<DeleteDocUseCase>()
        val continueDocUseCase = scope.get<ContinueDocUseCase>()
        val setDocPinnedUseCase = scope.get<SetDocPinnedUseCase>()
        val calculatePrintQtyUseCase = scope.get<CalculatePrintQtyUseCase>()
        // This is resolved before unloadUpdatedArtsUseCase but passed after it, which shows that
        // only the order in the constructor call matters.
        val checkCloudSystemDataAndUnloadIfNeedUseCase = scope.get<CheckCloudSystemDataAndUnloadIfNeedUseCase>()
        val unloadUpdatedArtsUseCase = scope.get<UnloadUpdatedArtsUseCase>()
        val clearDocUseCase = scope.get<ClearDocUseCase>()
        val setupFastScanModeUseCase = scope.get<DocSetupFastScanModeUseCase>()
        // This is resolved right after setupFastScanModeUseCase but passed three places later,
        // after setDocLocalUseCase and synchronizeDocUseCase.
        val setupUserFiltersUsageUseCase = scope.get<DocSetupUserFiltersUsageUseCase>()
        val setDocLocalUseCase = scope.get<SetDocLocalUseCase>()
        val synchronizeDocUseCase = scope.get<SynchronizeDocUseCase>()
        // Slots 1 and 3 are read late in the method, but with index-based access the read order
        // does not matter; only the positions the caller fills do. The network manager becomes the
        // second constructor argument, right after the Boolean.
        val networkConnectionManager = holder.elementAt<DocNetworkConnectionManager>(1, DocNetworkConnectionManager::class)
        // The camera state also comes from the caller, so the view model works on the caller's
        // instance. It is passed after setupUserFiltersUsageUseCase, near the end of the argument
        // list.
        val cameraState = holder.elementAt<DocCameraState>(3, DocCameraState::class)
        val packTaskLeftDetailsExistsChecker = scope.get<DocPackTaskLeftDetailsExistsChecker>()
        val userRightsProvider = scope.get<UserRightsProvider>()
        val checkCompleteDocUseCase = scope.get<CheckCompleteDocUseCase>()
        val getDocKitQtyUseCase = scope.get<GetDocKitQtyUseCase>()
        val setRemoteDocStatusUseCase = scope.get<SetRemoteDocStatusUseCase>()
        val getPrinterTemplatesUseCase = scope.get<GetPrinterTemplatesUseCase>()
        val checkKitByTaskUseCase = scope.get<DocCheckKitByTaskUseCase>()
        val fullyCompletionDocChecker = scope.get<FullyCompletionDocChecker>()
        val needUnloadDocChecker = scope.get<NeedUnloadDocChecker>()
        val operationStatisticsManager = scope.get<OperationStatisticsManager>()
        val checkDetailsCancelRowsUseCase = scope.get<CheckDetailsCancelRowsUseCase>()
        val docDetailsForPrintDocArtsGetter = scope.get<DocDetailsForPrintDocArtsGetter>()

        // Arguments are positional, and their order differs from the order of the lookups above.
        // This list, not the lookup sequence, is what must follow the DocViewModelImpl constructor
        // signature. When a parameter there is added or moved, resolve the matching local above
        // and insert it here at the same position. The trailing comma keeps one argument per line,
        // so such an insertion changes a single line.
        return DocViewModelImpl(
            isCorrectionViewMode,
            networkConnectionManager,
            licenseProvider,
            settingsManager,
            loadDocUseCase,
            loadDocDataFromRemote,
            checkNeedDownloadMultiSnUseCase,
            loadGroupDocRowsUseCase,
            getDocStepsUseCase,
            isDocInnerMovementUseCase,
            docCheckBeforeInsertRowUseCase,
            docDetailInsertRowUseCase,
            verifyRowOnServerUseCase,
            docDetailInsertPalletRowsUseCase,
            docDetailAfterInsertOperations,
            docCommitFullPackUseCase,
            docEventBus,
            takePhotoForDocUseCase,
            saveDocPhotoUseCase,
            docCancelRowChecker,
            checkDetailsCancelRowsUseCase,
            cancelRowUseCase,
            checkAllowFastAccessUseCase,
            unloadDocUseCase,
            cancelUnloadDocUseCase,
            changeScanKMOnlyModeUseCase,
            docBarcodeScannedUseCase,
            docRfidScannedUseCase,
            isNeedBreakDocStepUseCase,
            scanKMErrorController,
            checkNotSendDocRowsUseCase,
            syncDocNotSendRowsUseCase,
            docFinishCellUseCase,
            docClearEgaisBoxUseCase,
            docCheckPalletDetailsAfterInsertUseCase,
            unloadChildDocsIfCompletedUseCase,
            docsRepository,
            docPrintEgaisPalletUseCase,
            docSoundAfterInsertRowUseCase,
            docCheckDetailsUseCase,
            saveAppValidateInformationUseCase,
            docDetailCheckTaskUseCase,
            docDetailCheckLimitUseCase,
            docDetailCheckPlaceQtyUseCase,
            scanManager,
            changeLocalDocStatusUseCase,
            afterUnloadOperationsUseCase,
            deleteDocUseCase,
            continueDocUseCase,
            setDocPinnedUseCase,
            calculatePrintQtyUseCase,
            unloadUpdatedArtsUseCase,
            checkCloudSystemDataAndUnloadIfNeedUseCase,
            clearDocUseCase,
            setupFastScanModeUseCase,
            setDocLocalUseCase,
            synchronizeDocUseCase,
            setupUserFiltersUsageUseCase,
            cameraState,
            packTaskLeftDetailsExistsChecker,
            userRightsProvider,
            checkCompleteDocUseCase,
            setRemoteDocStatusUseCase,
            getDocKitQtyUseCase,
            getPrinterTemplatesUseCase,
            checkKitByTaskUseCase,
            fullyCompletionDocChecker,
            needUnloadDocChecker,
            operationStatisticsManager,
            docDetailsForPrintDocArtsGetter,
        )
    }
}
