/*
 * Creates a new DocFilterViewModelImpl each time it is invoked. It is shaped as a Koin definition
 * function of (Scope, ParametersHolder), so it can be registered directly wherever Koin expects a
 * factory lambda. The caller supplies five objects as positional parameters. Every other
 * constructor argument is resolved from the scope when invoked, so all those dependencies must
 * already be registered. Nothing is cached or shared between calls: each view model receives its
 * own parameter objects, plus whatever instances the scope returns.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.DocCameraState
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterViewModel
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика DocFilterViewModel.
 *
 * Документ, информация о документе, навигатор, шина событий и состояние камеры
 * передаются через параметры; остальные зависимости берутся из [Scope].
 */
internal object DocFilterViewModelDefinition :
    (Scope, ParametersHolder) -> DocFilterViewModel {
    /**
     * Callers must pass the parameters in this exact order: Doc, DocInfo, DocNavigator,
     * DocEventBus, DocCameraState. elementAt reads by index, so swapping two of them does not
     * resolve by type but hands the wrong object to a slot. Koin's elementAt throws when fewer
     * values than the requested index were supplied, so omitting the camera state fails at index
     * 4. Each scope.get() call infers the requested type from the constructor parameter it fills.
     * The calls run in the written order, and one missing definition aborts creation of the whole
     * view model.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocFilterViewModel =
        DocFilterViewModelImpl(
            doc = parameters.elementAt(0, Doc::class),
            docInfo = parameters.elementAt(1, DocInfo::class),
            docNavigator = parameters.elementAt(2, DocNavigator::class),
            docEventBus = parameters.elementAt(3, DocEventBus::class),
            docCameraState = parameters.elementAt(4, DocCameraState::class),
            snDocFormatUseCase = scope.get(),
            settingsManager = scope.get(),
            licenseProvider = scope.get(),
            loadDocFilterDetailsUseCase = scope.get(),
            loadDocFilterDetailsCountUseCase = scope.get(),
            getLastDocLogFilterUseCase = scope.get(),
            loadDocFilterDataUseCase = scope.get(),
            saveDocFilterUseCase = scope.get(),
            barcodeScannedUseCase = scope.get(),
            docApplyHeaderFormFromBarcodeUseCase = scope.get(),
            getArtsOnBarcodeUseCase = scope.get(),
            docCheckFindArtListUseCase = scope.get(),
            docCheckScannedDetailUseCase = scope.get(),
            docCheckScannedKitUseCase = scope.get(),
            docDetailCheckTaskUseCase = scope.get(),
            docDetectDetailCollectTypeUseCase = scope.get(),
            docDetailCheckLimitUseCase = scope.get(),
            docDetailCheckPlaceQtyUseCase = scope.get(),
            docCheckNewArtUseCase = scope.get(),
            docCreateArtUseCase = scope.get(),
            docCheckCreatedArtUseCase = scope.get(),
            docBindBarcodeToArtUseCase = scope.get(),
            docCheckSnLogicWithoutScreenUseCase = scope.get(),
            docHandleKmUseCase = scope.get(),
            docHandleKmWithCrptCheckUseCase = scope.get(),
            docFilterRfidScannedUseCase = scope.get(),
            docUpdatePalletArtsUseCase = scope.get(),
            docProcessScopeOfSelectedArtsUseCase = scope.get(),
            insertArtsIfNotExistsUseCase = scope.get(),
            insertEgaisArtsIfNotExistsUseCase = scope.get(),
            checkSelectedArtsKizDuplicatesUseCase = scope.get(),
            docCheckQtyInPackPalletArtsUseCase = scope.get(),
            commitUsualPalletOrBoxUseCase = scope.get(),
            docProcessPalletUseCase = scope.get(),
            docProcessUnknownComparedArtsUseCase = scope.get(),
            docCheckPalletByTaskUseCase = scope.get(),
            docCheckPalletByLimitUseCase = scope.get(),
            loadDocFilterInfoUseCase = scope.get(),
            docProcessPartialUplUseCase = scope.get(),
            createArtImageUseCase = scope.get(),
            getDocDetailMenuListItemsUseCase = scope.get(),
            acceptTaskUseCase = scope.get(),
            deleteTaskUseCase = scope.get(),
            getLocalSelectedArtQuantityUseCase = scope.get(),
            deleteArtFromDocUseCase = scope.get(),
            docDetailChangePriceUseCase = scope.get(),
            docDetailDeletePositionUseCase = scope.get(),
            docDetailRequestOpenFastAccessUseCase = scope.get(),
            docDetailManualEnterArtUseCase = scope.get(),
            docDetailRequestPrintUseCase = scope.get(),
            localStorageRepository = scope.get(),
            docDetailSavePhotoUseCase = scope.get(),
            loadDocFormsByDocDetailUseCase = scope.get(),
            scanManager = scope.get(),
            getArtWithImagesUseCase = scope.get(),
            userRightsProvider = scope.get(),
            getArtPreviewImagesUseCase = scope.get(),
            docVerifyDocDetailQtyUseCase = scope.get(),
            docDetailCheckTaskForChangeQtyUseCase = scope.get(),
            hasBoxOrPackInTaskUseCase = scope.get(),
            cancelRowUseCase = scope.get(),
            replaceTaskUseCase = scope.get(),
            loadDocDataFromRemoteUseCase = scope.get(),
            isNeedEnableDocOfflineModeUseCase = scope.get(),
            takeImageForArtUseCase = scope.get(),
            deleteArtImagesUseCase = scope.get(),
            getPrinterTemplatesUseCase = scope.get(),
            operationStatisticsManager = scope.get(),
        )
}
