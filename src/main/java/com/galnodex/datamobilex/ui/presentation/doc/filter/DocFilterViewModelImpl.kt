package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.paging.PagingData
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.DocCameraState
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.ScanQueueEvent
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.datasource.PagerAdapter
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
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
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.SaveDocFilterUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrinterTemplatesUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Most state here is lateinit, so any read before assignment throws
 * UninitializedPropertyAccessException instead of yielding a default. Only the nullable fields and
 * the two Booleans start with a usable value.
 */
class DocFilterViewModelImpl : DocFilterViewModel() {

    private lateinit var doc: Doc
    private lateinit var docInfo: DocInfo
    private lateinit var docNavigator: DocNavigator
    private lateinit var docEventBus: DocEventBus
    private lateinit var docCameraState: DocCameraState
    private lateinit var snDocFormatUseCase: SNDocFormatUseCase
    private lateinit var settingsManager: SettingsManager
    private lateinit var licenseProvider: LicenseProvider
    private lateinit var getLastDocLogFilterUseCase: GetLastDocLogFilterUseCase
    private lateinit var loadDocFilterDataUseCase: LoadDocFilterDataUseCase
    /**
     * From here on, internal fields are visible to the whole module, not only this class. Other
     * module code may assign or read them, and the lateinit rule still applies to every read.
     */
    internal lateinit var saveDocFilterUseCase: SaveDocFilterUseCase
    internal lateinit var barcodeScannedUseCase: DocFilterBarcodeScannedUseCase
    internal lateinit var docApplyHeaderFormFromBarcodeUseCase: ApplyDocHeaderFormFromBarcodeUseCase
    internal lateinit var getArtsOnBarcodeUseCase: DocGetArtsOnBarcodeUseCase
    internal lateinit var docCheckFindArtListUseCase: DocCheckFindArtListUseCase
    internal lateinit var docCheckScannedDetailUseCase: DocCheckScannedDetailUseCase
    internal lateinit var docCheckScannedKitUseCase: DocCheckScannedKitUseCase
    internal lateinit var docDetailCheckTaskUseCase: DocDetailCheckTaskUseCase
    private lateinit var docDetectDetailCollectTypeUseCase: DocDetectDetailCollectTypeUseCase
    internal lateinit var docDetailCheckLimitUseCase: DocDetailCheckLimitUseCase
    internal lateinit var docDetailCheckPlaceQtyUseCase: DocDetailCheckPlaceQtyUseCase
    internal lateinit var docCheckNewArtUseCase: DocCheckNewArtUseCase
    internal lateinit var docCreateArtUseCase: DocCreateArtUseCase
    internal lateinit var docCheckCreatedArtUseCase: DocCheckCreatedArtUseCase
    internal lateinit var docBindBarcodeToArtUseCase: DocBindBarcodeToArtUseCase
    internal lateinit var docCheckSnLogicWithoutScreenUseCase: DocCheckSnLogicWithoutScreenUseCase
    internal lateinit var docHandleKmUseCase: DocHandleKmUseCase
    internal lateinit var docHandleKmWithCrptCheckUseCase: DocHandleKmWithCrptCheckUseCase
    internal lateinit var docFilterRfidScannedUseCase: DocFilterRfidScannedUseCase
    internal lateinit var docUpdatePalletArtsUseCase: DocUpdatePalletArtsUseCase
    internal lateinit var docProcessScopeOfSelectedArtsUseCase: DocProcessScopeOfSelectedArtsUseCase
    internal lateinit var insertArtsIfNotExistsUseCase: InsertArtsIfNotExistsUseCase
    internal lateinit var insertEgaisArtsIfNotExistsUseCase: InsertEgaisArtsIfNotExistsUseCase
    internal lateinit var checkSelectedArtsKizDuplicatesUseCase: CheckSelectedArtsKizDuplicatesUseCase
    internal lateinit var docCheckQtyInPackPalletArtsUseCase: DocCheckQtyInPackPalletArtsUseCase
    internal lateinit var commitUsualPalletOrBoxUseCase: CommitUsualPalletOrBoxUseCase
    internal lateinit var docProcessPalletUseCase: DocProcessPalletUseCase
    internal lateinit var docProcessUnknownComparedArtsUseCase: DocProcessUnknownComparedArtsUseCase
    internal lateinit var docCheckPalletByTaskUseCase: DocCheckPalletByTaskUseCase
    internal lateinit var docCheckPalletByLimitUseCase: DocCheckPalletByLimitUseCase
    private lateinit var loadDocFilterInfoUseCase: LoadDocFilterInfoUseCase
    internal lateinit var docProcessPartialUplUseCase: DocProcessPartialUplUseCase
    internal lateinit var createArtImageUseCase: CreateArtImageUseCase
    private lateinit var getDocDetailMenuListItemsUseCase: GetDocDetailMenuListItemsUseCase
    private lateinit var acceptTaskUseCase: DocDetailAcceptTaskUseCase
    private lateinit var deleteTaskUseCase: DocDetailDeleteTaskUseCase
    private lateinit var getLocalSelectedArtQuantityUseCase: GetLocalSelectedArtQuantityUseCase
    private lateinit var deleteArtFromDocUseCase: DocDetailDeleteArtFromDocUseCase
    private lateinit var docDetailChangePriceUseCase: DocDetailChangePriceUseCase
    private lateinit var docDetailDeletePositionUseCase: DocDetailDeletePositionUseCase
    private lateinit var docDetailRequestOpenFastAccessUseCase: DocDetailRequestOpenFastAccessUseCase
    private lateinit var docDetailManualEnterArtUseCase: DocDetailManualEnterArtUseCase
    private lateinit var docDetailRequestPrintUseCase: DocDetailRequestPrintUseCase

    private lateinit var localStorageRepository: LocalStorageRepository
    private lateinit var docDetailSavePhotoUseCase: DocDetailSavePhotoUseCase

    private lateinit var loadDocFormsByDocDetailUseCase: LoadDocFormsByDocDetailUseCase

    private lateinit var scanManager: ScanManager

    private lateinit var getArtWithImagesUseCase: GetArtWithImagesUseCase

    private lateinit var userRightsProvider: UserRightsProvider
    private lateinit var getArtPreviewImagesUseCase: GetArtPreviewImagesUseCase

    internal lateinit var docVerifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase
    internal lateinit var docDetailCheckTaskForChangeQtyUseCase: DocDetailCheckTaskForChangeQtyUseCase

    private lateinit var hasBoxOrPackInTaskUseCase: HasBoxOrPackInTaskUseCase

    internal lateinit var cancelRowUseCase: CancelRowUseCase

    private lateinit var replaceTaskUseCase: ReplaceTaskUseCase

    private lateinit var loadDocDataFromRemoteUseCase: LoadDocDataFromRemoteUseCase

    internal lateinit var isNeedEnableDocOfflineModeUseCase: IsNeedEnableDocOfflineModeUseCase

    internal lateinit var takeImageForArtUseCase: TakeImageForArtUseCase

    private lateinit var deleteArtImagesUseCase: DeleteArtImagesUseCase

    private lateinit var getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase

    private lateinit var operationStatisticsManager: OperationStatisticsManager

    internal lateinit var filterValues: List<DocFilterItem>
    private lateinit var quickActions: List<DocArtQuickActionSettingsEntity>
    /**
     * This starts null and stays null until a view is set, so readers must handle the null case.
     */
    private var docView: DocViewEntity? = null
    /**
     * This starts null and stays null until a label is set, so readers must handle the null case.
     */
    private var docLabel: DocLabel? = null
    /**
     * There is no default mode. The screen mode must be assigned before any state that depends on
     * it is built.
     */
    private lateinit var viewMode: DocFilterScreenState.Mode
    /**
     * This defaults to false, so user filters stay off unless something in the module sets it.
     */
    internal var isUseUserFilters: Boolean = false
    /**
     * This is a val fixed at false, so nothing in this class can switch queued barcode scanning
     * on. Changing it means changing this declaration.
     */
    private val useQueueBarcodeScan: Boolean = false

    /**
     * This is null until an adapter is created, so callers must null-check before use.
     */
    private var pagerAdapter: PagerAdapter<DocDetails>? = null

    private lateinit var docDetailsFlow: Flow<PagingData<DocDetails>>

    /**
     * This is a second ScanManager reference, separate from scanManager. Being internal, it can be
     * assigned from anywhere in the module, so it may point at a different instance.
     */
    internal lateinit var rfidScanManager: ScanManager
    private lateinit var rfidEventFlow: SharedFlow<ScanQueueEvent>
    /**
     * This starts null. Holding the Job lets the running collection be cancelled or replaced
     * instead of stacking another one.
     */
    private var rfidScannedJob: Job? = null
    /**
     * A lateinit String is not the same as an empty string: until assigned, reading it throws. Any
     * code that may run before the first search must assign it first.
     */
    internal lateinit var searchText: String
    /**
     * Null means no position has been stored. An Int default of 0 would be indistinguishable from
     * the first item.
     */
    internal var lastFocusedPosition: Int? = null
    /**
     * This holds at most one Image and starts null.
     */
    private var createdImage: Image? = null
    /**
     * This starts null and holds at most one row-cancel Job at a time. Assigning a new Job drops
     * the reference to the old one without cancelling it.
     */
    private var cancelRowJob: Job? = null
}
