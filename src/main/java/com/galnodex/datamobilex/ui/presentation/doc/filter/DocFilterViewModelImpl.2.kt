package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.DocCameraState
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.ScanManagerImpl
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.datasource.ListPagerAdapter
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.CheckSelectedArtsKizDuplicatesUseCase
import com.galnodex.datamobilex.domain.interactors.CommitUsualPalletOrBoxUseCase
import com.galnodex.datamobilex.domain.interactors.DocCheckQtyInPackPalletArtsUseCase
import com.galnodex.datamobilex.domain.interactors.InsertArtsIfNotExistsUseCase
import com.galnodex.datamobilex.domain.interactors.InsertEgaisArtsIfNotExistsUseCase
import com.galnodex.datamobilex.domain.interactors.arts.GetArtWithImagesUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.CreateArtImageUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.DeleteArtImagesUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.TakeImageForArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocBindBarcodeToArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckCreatedArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckFindArtListUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckNewArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckPalletByLimitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckPalletByTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckScannedDetailUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckSnLogicWithoutScreenUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCreateArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckLimitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckPlaceQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskForChangeQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailRequestOpenFastAccessUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailRequestPrintUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetectDetailCollectTypeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocFilterRfidScannedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocGetArtsOnBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocHandleKmUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocHandleKmWithCrptCheckUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocProcessPalletUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocProcessPartialUplUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocProcessScopeOfSelectedArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocProcessUnknownComparedArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocUpdatePalletArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.IsNeedEnableDocOfflineModeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocDataFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.ReplaceTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailAcceptTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailChangePriceUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteArtFromDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeletePositionUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailManualEnterArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailSavePhotoUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocFilterBarcodeScannedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetLocalSelectedArtQuantityUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.menu.GetDocDetailMenuListItemsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.ApplyDocHeaderFormFromBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.LoadDocFormsByDocDetailUseCase
import com.galnodex.datamobilex.domain.interactors.doc.kit.DocCheckScannedKitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CancelRowUseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.HasBoxOrPackInTaskUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetLastDocLogFilterUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDataUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDetailsCountUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.SaveDocFilterUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrinterTemplatesUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

/**
 * ViewModel for the filtered list of one document. The doc and docInfo are fixed for the life of
 * the instance, so showing another document needs a new instance. Settings read here are read only
 * once, at construction.
 */
class DocFilterViewModelImpl(
    private val doc: Doc,
    private val docInfo: DocInfo,
    private val docNavigator: DocNavigator,
    private val docEventBus: DocEventBus,
    private val docCameraState: DocCameraState,
    private val snDocFormatUseCase: SNDocFormatUseCase,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    loadDocFilterDetailsUseCase: LoadDocFilterDetailsUseCase,
    loadDocFilterDetailsCountUseCase: LoadDocFilterDetailsCountUseCase,
    private val getLastDocLogFilterUseCase: GetLastDocLogFilterUseCase,
    private val loadDocFilterDataUseCase: LoadDocFilterDataUseCase,
    val saveDocFilterUseCase: SaveDocFilterUseCase,
    val barcodeScannedUseCase: DocFilterBarcodeScannedUseCase,
    val docApplyHeaderFormFromBarcodeUseCase: ApplyDocHeaderFormFromBarcodeUseCase,
    val getArtsOnBarcodeUseCase: DocGetArtsOnBarcodeUseCase,
    val docCheckFindArtListUseCase: DocCheckFindArtListUseCase,
    val docCheckScannedDetailUseCase: DocCheckScannedDetailUseCase,
    val docCheckScannedKitUseCase: DocCheckScannedKitUseCase,
    val docDetailCheckTaskUseCase: DocDetailCheckTaskUseCase,
    private val docDetectDetailCollectTypeUseCase: DocDetectDetailCollectTypeUseCase,
    val docDetailCheckLimitUseCase: DocDetailCheckLimitUseCase,
    val docDetailCheckPlaceQtyUseCase: DocDetailCheckPlaceQtyUseCase,
    val docCheckNewArtUseCase: DocCheckNewArtUseCase,
    val docCreateArtUseCase: DocCreateArtUseCase,
    val docCheckCreatedArtUseCase: DocCheckCreatedArtUseCase,
    val docBindBarcodeToArtUseCase: DocBindBarcodeToArtUseCase,
    val docCheckSnLogicWithoutScreenUseCase: DocCheckSnLogicWithoutScreenUseCase,
    val docHandleKmUseCase: DocHandleKmUseCase,
    val docHandleKmWithCrptCheckUseCase: DocHandleKmWithCrptCheckUseCase,
    val docFilterRfidScannedUseCase: DocFilterRfidScannedUseCase,
    val docUpdatePalletArtsUseCase: DocUpdatePalletArtsUseCase,
    val docProcessScopeOfSelectedArtsUseCase: DocProcessScopeOfSelectedArtsUseCase,
    val insertArtsIfNotExistsUseCase: InsertArtsIfNotExistsUseCase,
    val insertEgaisArtsIfNotExistsUseCase: InsertEgaisArtsIfNotExistsUseCase,
    val checkSelectedArtsKizDuplicatesUseCase: CheckSelectedArtsKizDuplicatesUseCase,
    val docCheckQtyInPackPalletArtsUseCase: DocCheckQtyInPackPalletArtsUseCase,
    val commitUsualPalletOrBoxUseCase: CommitUsualPalletOrBoxUseCase,
    val docProcessPalletUseCase: DocProcessPalletUseCase,
    val docProcessUnknownComparedArtsUseCase: DocProcessUnknownComparedArtsUseCase,
    val docCheckPalletByTaskUseCase: DocCheckPalletByTaskUseCase,
    val docCheckPalletByLimitUseCase: DocCheckPalletByLimitUseCase,
    private val loadDocFilterInfoUseCase: LoadDocFilterInfoUseCase,
    val docProcessPartialUplUseCase: DocProcessPartialUplUseCase,
    val createArtImageUseCase: CreateArtImageUseCase,
    private val getDocDetailMenuListItemsUseCase: GetDocDetailMenuListItemsUseCase,
    private val acceptTaskUseCase: DocDetailAcceptTaskUseCase,
    private val deleteTaskUseCase: DocDetailDeleteTaskUseCase,
    private val getLocalSelectedArtQuantityUseCase: GetLocalSelectedArtQuantityUseCase,
    private val deleteArtFromDocUseCase: DocDetailDeleteArtFromDocUseCase,
    private val docDetailChangePriceUseCase: DocDetailChangePriceUseCase,
    private val docDetailDeletePositionUseCase: DocDetailDeletePositionUseCase,
    private val docDetailRequestOpenFastAccessUseCase: DocDetailRequestOpenFastAccessUseCase,
    private val docDetailManualEnterArtUseCase: DocDetailManualEnterArtUseCase,
    private val docDetailRequestPrintUseCase: DocDetailRequestPrintUseCase,
    private val localStorageRepository: LocalStorageRepository,
    private val docDetailSavePhotoUseCase: DocDetailSavePhotoUseCase,
    private val loadDocFormsByDocDetailUseCase: LoadDocFormsByDocDetailUseCase,
    private val scanManager: ScanManager,
    private val getArtWithImagesUseCase: GetArtWithImagesUseCase,
    private val userRightsProvider: UserRightsProvider,
    private val getArtPreviewImagesUseCase: GetArtPreviewImagesUseCase,
    val docVerifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase,
    docDetailCheckTaskForChangeQtyUseCase: DocDetailCheckTaskForChangeQtyUseCase,
    hasBoxOrPackInTaskUseCase: HasBoxOrPackInTaskUseCase,
    val cancelRowUseCase: CancelRowUseCase,
    replaceTaskUseCase: ReplaceTaskUseCase,
    loadDocDataFromRemoteUseCase: LoadDocDataFromRemoteUseCase,
    isNeedEnableDocOfflineModeUseCase: IsNeedEnableDocOfflineModeUseCase,
    takeImageForArtUseCase: TakeImageForArtUseCase,
    deleteArtImagesUseCase: DeleteArtImagesUseCase,
    getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase,
    operationStatisticsManager: OperationStatisticsManager
) : DocFilterViewModel() {

    // Parameters not declared as properties here are stored in fields declared in
    // DocFilterViewModel. The superclass finishes initialising before this block runs, so none of
    // these fields is set while the superclass initialisers run.
    init {
        this.docDetailCheckTaskForChangeQtyUseCase = docDetailCheckTaskForChangeQtyUseCase
        this.hasBoxOrPackInTaskUseCase = hasBoxOrPackInTaskUseCase
        this.replaceTaskUseCase = replaceTaskUseCase
        this.loadDocDataFromRemoteUseCase = loadDocDataFromRemoteUseCase
        this.isNeedEnableDocOfflineModeUseCase = isNeedEnableDocOfflineModeUseCase
        this.takeImageForArtUseCase = takeImageForArtUseCase
        this.deleteArtImagesUseCase = deleteArtImagesUseCase
        this.getPrinterTemplatesUseCase = getPrinterTemplatesUseCase
        this.operationStatisticsManager = operationStatisticsManager

        // Set initial List items
        filterValues = emptyList()
        // Starts empty rather than unset, so collectors can read it before any filter data is
        // loaded.
        quickActions = emptyList()
        //Set initial doc view settings
        docView = DocViewEntity()
        // A default label stands until the document's own label is assigned. Code reading it early
        // gets these defaults, not null.
        docLabel = DocLabel()
        //Set doc filter mode
        viewMode = DocFilterScreenState.Mode.FILTER
        // These defaults hold until something else changes them. Pages loaded before that see
        // these values.
        isUseUserFilters = true
        useQueueBarcodeScan = true

        // The loader receives this ViewModel before the init block finishes. Any state it reads as
        // soon as it is created must be assigned above this point. The RFID fields below are still
        // unset at that moment. With focusOnLastScanArt on, the page size is Int.MAX_VALUE, so the
        // whole detail list arrives as one page. Otherwise pages hold 150 rows and the next one is
        // requested 50 rows before the end, so after row 100 of the first page. The setting is
        // read once, so changing it later does not affect this adapter.
        pagerAdapter = ListPagerAdapter(
            pageSize = if (settingsManager.docs().focusOnLastScanArt) Int.MAX_VALUE else 150,
            prefetchDistance = 50,
            load = pagerAdapterLoader(
                loadDocFilterDetailsUseCase,
                loadDocFilterDetailsCountUseCase,
                this
            )
        )
        // This must run after pagerAdapter is assigned. Caching in viewModelScope lets a new
        // collector, for example the screen after a configuration change, reuse loaded pages
        // instead of loading again. The cache is dropped when the ViewModel is cleared. If the
        // adapter exposes no flow, docDetailsFlow stays null, so readers must handle null.
        docDetailsFlow = pagerAdapter.flow?.cachedIn(viewModelScope)

        // RFID
        rfidScanManager = ScanManagerImpl()
        // This captures the event flow of the instance created just above, so it must follow that
        // assignment. If rfidScanManager is replaced later, rfidEventFlow keeps pointing at this
        // first instance's flow unless it is reassigned too.
        rfidEventFlow = rfidScanManager.eventFlow
    }
}
