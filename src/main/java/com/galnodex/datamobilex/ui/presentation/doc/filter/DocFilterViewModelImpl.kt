/*
 * Drives a document's detail screen. It loads the document's filter settings and a paged list of
 * rows, and switches between a filtered list and a fast-scan view of the last scanned row. It also
 * turns barcode, NFC, RFID and pallet scans into a chain of checks. Each step sends InProcess,
 * runs its use case inside withIo, sends Fail or Finished, and on success picks the next step from
 * the result. The chain ends in an event such as CommitStep, InsertRow, InsertPalletRows or a
 * request that waits for the user, whose confirming callbacks re-enter the chain at the same or a
 * later step while the rejecting ones only reset flags on the ScanInfo. State shared between calls
 * includes viewMode, which decides what a reload does, docView and docLabel written by
 * loadFilterData, the pager adapter created in the init block and released in onCleared, and
 * createdImage kept between the two photo calls; RFID tags queue in their own rfidScanManager,
 * which processBarcodeFromQueue serves before the inherited queue.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.paging.PagingData
import kotlinx.coroutines.flow.emptyFlow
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
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import com.galnodex.datamobilex.core.manager.ScanManagerImpl
import com.galnodex.datamobilex.datasource.ListPagerAdapter
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDetailsCountUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDetailsUseCase
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DocFavoriteOperation
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterScreenState.Mode
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.domain.entities.ScanInfo
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.galnodex.datamobilex.common.obj.RFIDArgs
import java.util.concurrent.CancellationException
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.domain.entities.crpt.CrptDocResult
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterViewModel.Event.CheckLimit
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterViewModel.Event.CheckPlaceQty
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterViewModel.Event.NeedCommitPlaceQtyExceed
import com.galnodex.datamobilex.common.enums.DeleteArtFromDocType
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.common.extensions.toFile
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.common.enums.ArtType
import javax.inject.Inject

/**
 * Implementation of View Model of screen document detail
 *
 * @param docEventBus Event bus
 * @param settingsManager Settings manager
 * @param getDocDetailMenuListItemsUseCase Document detail menu use case
 * @param acceptTaskUseCase Accept document task use case
 * @param replaceTaskUseCase Replace document task use case
 * @param deleteTaskUseCase Delete document task use case
 * @param deleteArtFromDocUseCase Delete an art from the document use case
 * @param docDetailChangePriceUseCase Document detail change price use case
 * @param docDetailDeletePositionUseCase Document detail delete position use case
 * @param docDetailRequestOpenFastAccessUseCase Document detail request open fast access use case
 * @param docDetailManualEnterArtUseCase Document detail manual enter art use case
 * @param docDetailRequestPrintUseCase Document detail request print use case
 * @param getPrinterTemplatesUseCase Printer templates request by the document use case
 * @param loadDocFormsByDocDetailUseCase Use case for loading docForms
 * @param docDetailSavePhotoUseCase Document detail save photo use case
 * @param getArtWithImagesUseCase Use case get art with images by id
 * @param userRightsProvider User rights provider
 */
/**
 * Chains the document scan steps. Each step sends InProcess, runs its work inside withIo, then
 * reports Fail or Finished and picks the next step from the result.
 */
// Pallet checks against task and limit rules, and the events that follow from their results.
class DocFilterViewModelImpl(
    override val doc: Doc,
    override val docInfo: DocInfo,
    internal val docNavigator: DocNavigator,
    override val docEventBus: DocEventBus,
    internal val docCameraState: DocCameraState,
    internal val snDocFormatUseCase: SNDocFormatUseCase,
    override val settingsManager: SettingsManager,
    internal val licenseProvider: LicenseProvider,
    loadDocFilterDetailsUseCase: LoadDocFilterDetailsUseCase,
    loadDocFilterDetailsCountUseCase: LoadDocFilterDetailsCountUseCase,
    internal val getLastDocLogFilterUseCase: GetLastDocLogFilterUseCase,
    internal val loadDocFilterDataUseCase: LoadDocFilterDataUseCase,
    val saveDocFilterUseCase: SaveDocFilterUseCase,
    val barcodeScannedUseCase: DocFilterBarcodeScannedUseCase,
    val docApplyHeaderFormFromBarcodeUseCase: ApplyDocHeaderFormFromBarcodeUseCase,
    val getArtsOnBarcodeUseCase: DocGetArtsOnBarcodeUseCase,
    val docCheckFindArtListUseCase: DocCheckFindArtListUseCase,
    val docCheckScannedDetailUseCase: DocCheckScannedDetailUseCase,
    val docCheckScannedKitUseCase: DocCheckScannedKitUseCase,
    val docDetailCheckTaskUseCase: DocDetailCheckTaskUseCase,
    internal val docDetectDetailCollectTypeUseCase: DocDetectDetailCollectTypeUseCase,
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
    internal val loadDocFilterInfoUseCase: LoadDocFilterInfoUseCase,
    val docProcessPartialUplUseCase: DocProcessPartialUplUseCase,
    val createArtImageUseCase: CreateArtImageUseCase,
    override val getDocDetailMenuListItemsUseCase: GetDocDetailMenuListItemsUseCase,
    override val acceptTaskUseCase: DocDetailAcceptTaskUseCase,
    override val deleteTaskUseCase: DocDetailDeleteTaskUseCase,
    override val getLocalSelectedArtQuantityUseCase: GetLocalSelectedArtQuantityUseCase,
    override val deleteArtFromDocUseCase: DocDetailDeleteArtFromDocUseCase,
    override val docDetailChangePriceUseCase: DocDetailChangePriceUseCase,
    override val docDetailDeletePositionUseCase: DocDetailDeletePositionUseCase,
    override val docDetailRequestOpenFastAccessUseCase: DocDetailRequestOpenFastAccessUseCase,
    override val docDetailManualEnterArtUseCase: DocDetailManualEnterArtUseCase,
    override val docDetailRequestPrintUseCase: DocDetailRequestPrintUseCase,
    override val localStorageRepository: LocalStorageRepository,
    override val docDetailSavePhotoUseCase: DocDetailSavePhotoUseCase,
    override val loadDocFormsByDocDetailUseCase: LoadDocFormsByDocDetailUseCase,
    override val scanManager: ScanManager,
    override val getArtWithImagesUseCase: GetArtWithImagesUseCase,
    override val userRightsProvider: UserRightsProvider,
    internal val getArtPreviewImagesUseCase: GetArtPreviewImagesUseCase,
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





























































    // This and the following lateinit fields are filled from the constructor parameters of the
    // same names in the init block; reading one before that assignment throws
    // UninitializedPropertyAccessException.
    internal lateinit var docDetailCheckTaskForChangeQtyUseCase: DocDetailCheckTaskForChangeQtyUseCase

    // Queried only by hasBoxOrPackInTask, when a pallet's rows are about to be inserted and
    // selective pack checking is on.
    private lateinit var hasBoxOrPackInTaskUseCase: HasBoxOrPackInTaskUseCase


    // Overrides a base-class property, so the base view model sees the same instance that was
    // passed to this constructor.
    override lateinit var replaceTaskUseCase: ReplaceTaskUseCase

    // Run by loadDocDataFromRemote, which refreshTask reaches only when isNeedLoadDataFromRemote
    // allows it.
    private lateinit var loadDocDataFromRemoteUseCase: LoadDocDataFromRemoteUseCase

    // Run by scanBarcodeInIo before every barcode from onBarcodeScanned, to learn whether the
    // document must go offline first.
    internal lateinit var isNeedEnableDocOfflineModeUseCase: IsNeedEnableDocOfflineModeUseCase

    internal lateinit var takeImageForArtUseCase: TakeImageForArtUseCase

    // Run only from deleteArtImagesIfNeed, on the IO side, when automatic image deletion is on
    // with zero days to wait.
    private lateinit var deleteArtImagesUseCase: DeleteArtImagesUseCase

    // Overrides a base-class property, like replaceTaskUseCase above.
    override lateinit var getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase

    // Counts two things: a check of a code with the Crpt check after its result is handled, and
    // kit use when a scanned row is detected as a kit.
    private lateinit var operationStatisticsManager: OperationStatisticsManager

   // Starts empty and is replaced with result.data each time loadFilterData succeeds; a failed
   // load leaves the old list in place.
   internal var filterValues: List<DocFilterItem> = emptyList()

    // Replaced by loadFilterData and passed into the card view data, so row quick actions follow
    // the last successful load.
    override var quickActions: List<DocArtQuickActionSettingsEntity> = emptyList()

    // Set to a default DocViewEntity in the init block, so the docView!! in loadFilterData holds
    // even before the first info load succeeds; each successful info load replaces it.
    private var docView: DocViewEntity? = null

    // Same life cycle as docView: a default DocLabel from the init block, then the label from each
    // successful info load.
    private var docLabel: DocLabel? = null

    // FILTER makes handleReloadItems refresh the pager; any other mode makes it load the last
    // scanned row instead. Written by loadFilterData from the template and by
    // onFastScanModeChanged.
    private var viewMode: DocFilterScreenState.Mode = DocFilterScreenState.Mode.FILTER

   // Starts from docInfo, but init() later overwrites it with the template's value, and
   // onUseUsersFiltersChanged overwrites it again when the user toggles it.
   internal var isUseUserFilters: Boolean = docInfo.isUseUserFilters

    // Declared false here but set to true in the init block, which runs after this initializer.
    override var useQueueBarcodeScan: Boolean = false

    // Created in the init block, refreshed by loadItemsByFilter and refreshTask, and destroyed and
    // set to null in onCleared; every use goes through ?. so calls after clearing do nothing.
    private var pagerAdapter: PagerAdapter<DocDetails>? = null

    /**
     * Flow data of DocDetails list
     */
    @get:JvmName("docDetailsFlowOrNull")
    var docDetailsFlow: Flow<PagingData<DocDetails>>? = null

    // Falls back to an empty flow when docDetailsFlow is null, which is the case after onCleared.
    override fun getDocDetailsFlow(): Flow<PagingData<DocDetails>> = docDetailsFlow ?: emptyFlow()

    ///////////////////////////////////////////////////////////////////////////
    // SETTINGS
    ///////////////////////////////////////////////////////////////////////////
    val rfidScanManager: ScanManager = ScanManagerImpl()

    // Read once, when the instance is built, from the rfidScanManager declared just above;
    // property initializers run in declaration order, so that manager already exists here.
    private val rfidEventFlow: SharedFlow<ScanQueueEvent> = rfidScanManager.eventFlow

    override fun getRfidEventFlow(): SharedFlow<ScanQueueEvent> = rfidEventFlow

    // Reassigned with the IO job of runOnRfidScanned on each onRfidScanned call that has tickets.
    private var rfidScannedJob: Job? = null

    // Written by setSearchText just before it reloads the list; null until the first search.
    internal var searchText: String? = null

    internal var lastFocusedPosition: Int? = null

    // Holds the image from prepareToTakePhoto until handleTakePhotoResult learns whether the
    // camera took a picture.
    private var createdImage: Image? = null

    // Reference to the coroutine of the last cancelRowByBarcode call.
    private var cancelRowJob: Job? = null

    // Runs after every property initializer above, so the values set here replace those defaults,
    // for example useQueueBarcodeScan goes from false to true. The lateinit fields are assigned
    // first, so later code in this block and in init() can use them.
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
        quickActions = emptyList()
        //Set initial doc view settings
        docView = DocViewEntity()
        docLabel = DocLabel()
        //Set doc filter mode
        viewMode = DocFilterScreenState.Mode.FILTER
        isUseUserFilters = docInfo.isUseUserFilters
        useQueueBarcodeScan = true

        // With focusOnLastScanArt on, the page size is Int.MAX_VALUE, so one page holds every row;
        // otherwise pages hold 150 rows and the next page is fetched when 50 rows remain. The
        // paging source is built from the two filter-detail use cases, which supply the rows and
        // their count.
        pagerAdapter = ListPagerAdapter(
            pageSize = if (settingsManager.docs().focusOnLastScanArt) Int.MAX_VALUE else 150,
            prefetchDistance = 50,
            pagingSource = pagerAdapterLoader(
                loadDocFilterDetailsUseCase,
                loadDocFilterDetailsCountUseCase
            )
        )
        // cachedIn keeps loaded pages in viewModelScope and shares them between collectors, so a
        // new collector of getDocDetailsFlow gets the cached pages instead of starting a fresh
        // load.
        docDetailsFlow = pagerAdapter?.flow?.cachedIn(viewModelScope)

        // RFID: rfidScanManager and its rfidEventFlow are set where they are declared; the flow
        // is the one of that first instance.
    }

    // The test is on the exact runtime class: an event matches only if its class is one of these,
    // subclasses do not match, and the set is built anew on every call.
    override fun isIgnoreScannerEvent(event: DocDetailListViewModel.Event): Boolean {
        return event::class in setOf(
            Event.BarcodeScanned.Finished::class,
            Event.FindArts.Finished::class,
            Event.CheckFindArts.Finished::class,
            Event.CheckItemOnArtScan.Finished::class,
            Event.LastScanInfoChanged::class,
            Event.InfoLoaded::class,
            Event.FilterInfoLoaded::class,
            Event.LoadFilterData::class,
        )
    }

    // Events that stop the chain to wait for the user. processBarcodeFromQueue releases the RFID
    // queue when one of them arrives while RFID barcodes are still queued.
    override fun isReleaseScannerEvent(event: DocDetailListViewModel.Event): Boolean {
        return event::class in setOf(
            Event.NeedCommitTaskExceed::class,
            Event.NeedCommitUnitTaskExceed::class,
            Event.NeedCommitLimitExceed::class,
            Event.NeedCommitPlaceQtyExceed::class,
            Event.RequestCreateNewArt::class,
            Event.RequestSelectArt::class,
            Event.TakePhoto.Success::class
        )
    }

    // Events after which the next queued RFID barcode is taken. Apart from LastScanInfoChanged
    // they are all Fail events, so one failed tag does not stall the rest of the queue.
    override fun isProcessNextScannerEvent(event: DocDetailListViewModel.Event): Boolean {
        return event::class in setOf(
            Event.LastScanInfoChanged::class,
            Event.CheckCreatedArt.Fail::class,
            Event.CheckFindArts.Fail::class,
            Event.CheckItemOnArtScan.Fail::class,
            Event.CheckLimit.Fail::class,
            Event.CheckNewArt.Fail::class,
            Event.CheckSnLogic.Fail::class,
            Event.CheckTask.Fail::class,
            Event.CreateArt.Fail::class,
            Event.FindArts.Fail::class,
            Event.BarcodeScanned.Fail::class,
            Event.PalletScan.Fail::class,
        )
    }

    // Public exact-class test, like the ones above. It also counts the two already-scanned results
    // and the filter-data and fast-scan load errors as errors, not only Fail events.
    fun isErrorEvent(event: DocDetailListViewModel.Event): Boolean {
        return event::class in setOf(
            Event.BarcodeScanned.Fail::class,
            Event.BarcodeScanned.SuchMarkCodeAlreadyScanned::class,
            Event.BarcodeScanned.PackAlreadyScanned::class,
            Event.FastScanMode.Error::class,
            Event.LoadFilterDataError::class,
            Event.CancelRow.Fail::class,
            Event.RfidScanned.Fail::class,
            Event.FindArts.Fail::class,
            Event.HandleKm.Fail::class,
            Event.HandleKmWithCrptCheck.Fail::class,
            Event.CheckFindArts.Fail::class,
            Event.CreateArt.Fail::class,
            Event.CheckCreatedArt.Fail::class,
            Event.BindBarcode.Fail::class,
            Event.CheckNewArt.Fail::class,
            Event.UpdatePalletArts.Fail::class,
            Event.CheckTaskPalletArts.Fail::class,
            Event.CheckLimitPalletArts.Fail::class,
            Event.InsertAndCheckSelectedArts.Fail::class,
            Event.ProcessScopeOfSelectedArts.Fail::class,
            Event.CheckItemOnArtScan.Fail::class,
            Event.PalletScan.Fail::class,
            Event.PartialUpl.Fail::class,
            Event.ProcessPallet.Fail::class,
            Event.ProcessUnknownComparedArts.Fail::class,
            Event.CheckTask.Fail::class,
            Event.CheckLimit.Fail::class,
            Event.CheckSnLogic.Fail::class,
            Event.FormFromBarcode.Fail::class,
            Event.ChangeArtQuantity.Fail::class,
            Event.VerifyChangedQty.Fail::class,
            Event.OnCommitChangeQty.Fail::class,
            Event.TakePhoto.Fail::class,
        )
    }

    // Exposed to the JVM as filterTypeByTask instead of getFilterType; the doc picks the filter
    // for the current operation type.
    @JvmName("filterTypeByTask")
    internal fun getFilterType(): DMDocFilters {
        return doc.getFilterTypeByTask(docInfo.operationType)
    }

    private fun isAllowsTaskCheckByLicense(): Boolean {
        return licenseProvider.isAllowsTaskCheck()
    }

    // Needs both the photo setting and the image license. Unlike loadImagesIfAllow, demo mode
    // alone does not make this true.
    fun isImageAllowed(): Boolean {
        return settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD
                && licenseProvider.isAllowWorkWithImages()
    }

    // super.onCleared runs first; then the flow is dropped so getDocDetailsFlow returns an empty
    // flow, and the adapter is destroyed before its reference is cleared.
    override fun onCleared() {
        super.onCleared()
        // Release the paging flow and the pager adapter
        docDetailsFlow = null
        pagerAdapter?.destroy()
        pagerAdapter = null
    }

    // super.init runs first, then the barcode queue is unfrozen at once, outside the coroutine, so
    // queued scans can go on while the info and filter data below are still loading.
    override fun init() {
        super.init()
        // Разблокируем очередь
        scanManager.unfreezeQueue()

        // InfoLoaded gathers license and rights checks for the UI: print needs both the user right
        // and the license, and packs are allowed only for the four modes in isPackAllowed.
        launchOnMain {
            // Инфа для UI о лицензии и доступе
            sendEvent(
                Event.InfoLoaded(
                    isCellsAllowed = licenseProvider.isAllowWorkWithCells(),
                    isPackAllowed = isPackAllowed(doc.getSettingsByType(docInfo.operationType)),
                    isImagesAllowed = isImageAllowed(),
                    isAllowPrint = userRightsProvider.isAllowPrint() && licenseProvider.isAllowPrinting(),
                    favoriteOperation = getFavoriteOperation()
                )
            )
            // Событие загрузки данных фильтров
            sendEvent(Event.LoadFilterData)
            // Replaces the value copied from docInfo at construction with the template's value
            // before the filter data loads.
            isUseUserFilters = doc.template.isUseUserFilters

            // LOAD DATA
            loadFilterData()
        }
    }

    // Returns the template's favorite operation only when its check gives true; null, NOT_SELECTED
    // and a failed check all give null.
    private fun getFavoriteOperation(): DocFavoriteOperation? {
        val favoriteOperation = doc.template.favorite.operation
        val isAllowFavoriteOperation = when (favoriteOperation) {
            null -> null
            DocFavoriteOperation.NOT_SELECTED -> false
            DocFavoriteOperation.CHECK_KI -> licenseProvider.isAllowMarking()
            DocFavoriteOperation.PRINT_TICKETS -> licenseProvider.isAllowPrinting() && userRightsProvider.isAllowPrint()
            DocFavoriteOperation.FAST_ACCESS -> {
                val accountingExchangeType = settingsManager.exchange().accounting.type
                val isAccOnline = accountingExchangeType == AccountingExchangeType.ONLINE
                // FAST_ACCESS needs both the license and the user right, and then either online
                // accounting with a document that is not in offline mode, or demo mode. Example:
                // license and right granted, accounting offline, not demo, so null is returned.
                val isDoc = !doc.isOfflineMode
                licenseProvider.isAllowFastAccess() && userRightsProvider.isAllowFastAccess()
                        && ((isAccOnline && isDoc) || licenseProvider.isDemoMode())
            }
        }
        // != true treats both null, from a null operation, and false as not allowed.
        if (isAllowFavoriteOperation != true)
            return null
        else
            return favoriteOperation
    }

    // Runs on IO and hands the list and this view model to DocFilterCalculateLastFocusedPosition.
    override fun calculateLastFocusedPosition(list: List<DocDetails>) {
        launchOnIo {
            DocFilterCalculateLastFocusedPosition(list, this@DocFilterViewModelImpl)()
        }
    }

    override fun isUseSequenceScan(): Boolean {
        return settingsManager.docs().useSequenceScan
    }

    /**
     * Returns the position of the last scanned item in [details], -1 if it is not found,
     * or null if focusing on the last scanned item is off or there is nothing to search.
     */
    fun getLastScanPosition(details: List<DocDetails>): Int? {
        // Example: previous row has art A and serial S1, and details are [A with empty serial, A
        // with S1]; snPosition is 1 and is returned. With an empty serial the first row with art
        // A, index 0, is returned.
        val previousDocDetails = docInfo.previousDocDetails
        if (settingsManager.docs().focusOnLastScanArt && previousDocDetails != null) {
            if (!details.isNullOrEmpty()) {
                // A previous row with neither an art id nor an Egais art id cannot be matched, so
                // -1 is returned even though the list has rows.
                if (previousDocDetails.art?.id.isNullOrEmpty() && previousDocDetails.egaisArt.id.isEmpty()) {
                    return -1
                }
                // Prefer the row with the same item and serial number
                val snPosition = if (previousDocDetails.sn.isNotEmpty()) {
                    details.indexOfFirst {
                        it.art?.id == previousDocDetails.art?.id && it.sn == previousDocDetails.sn
                    }
                } else {
                    -1
                }
                // A serial match wins. Otherwise ordinary documents match the art id and Egais
                // documents match the Egais art id; indexOfFirst gives -1 when nothing matches.
                return when {
                    snPosition > -1 -> snPosition
                    !doc.template.isUseEgais -> details.indexOfFirst { it.art?.id == previousDocDetails.art?.id }
                    doc.template.isUseEgais -> details.indexOfFirst { it.egaisArt.id == previousDocDetails.egaisArt.id }
                    else -> -1
                }
            }
        }
        return null
    }

    // Uses the previous row kept in docInfo when there is one, and only otherwise queries the log
    // for the last added row. It then sends images, if any, before LastScanInfoChanged.
    private suspend fun loadDataByFastScan() {
        // Получаем документ с данными результата сканирования
        withIo {
            // toRight wraps the kept row; getLastAddedDocDetails runs only when docInfo has no
            // previous row.
            docInfo.previousDocDetails?.toRight() ?: getLastAddedDocDetails()
        }.let {
            if (it is Either.Left) {
                sendEvent(
                    DocFilterViewModel.Event.FastScanMode.Error(
                        it.a
                    )
                )
            }
            if (it is Either.Right) {
                val docDetails = it.b
                // The log query may give Right(null); then art is null too, and
                // LastScanInfoChanged is sent with null.
                val art = docDetails?.art
                // Если нет ссылки на арт, то отображаем детали без картинки
                if (art == null) {
                    onLastScanInfoChanged(docDetails)
                    return
                }
                // Загружаем картинки для арта
                loadImagesIfAllow(art.id).let {
                    if (it is Either.Right) {
                        sendEvent(DocFilterViewModel.Event.ImagesLoaded(it.b))
                    }
                }

                // Обновляем данные последнего сканирования
                onLastScanInfoChanged(docDetails)
            }
        }
    }

    /**
     * Функция для получения детальной ифнормации по последнему отсканированному товару.
     * Используеться для отображения деталей в режиме быстрого сканирования.
     */
    private suspend fun getLastAddedDocDetails(): Either<Failure, DocDetails?> {
        // Builds the log query from the current task settings, so the last row is looked up within
        // the current cell, tare or pack only when those modes apply.
        val docTaskSettings = doc.getSettingsByType(docInfo.operationType)
        return getLastDocLogFilterUseCase
            .run(
                GetLastDocLogFilterUseCase.Params(
                    docOutIdList = docInfo.getDocOutIdListIfParent(doc),
                    operationType = docInfo.operationType,
                    withCellCondition = docTaskSettings.useCellMode != UseCell.NONE && listOf(
                        EnterCellType.BEFORE_ART,
                        EnterCellType.BEFORE_ART_ALWAYS
                    ).contains(docTaskSettings.enterCellType),
                    cell = docInfo.cell?.barcode,
                    withTareCondition = docTaskSettings.useTareMode == UseTareMode.USE,
                    tare = docInfo.tare?.barcode,
                    withPackCondition = docTaskSettings.usePackMode == UsePack.BEFORE_ART,
                    pack = docInfo.pack,
                    isEgaisDoc = doc.template.isUseEgais
                )
            )
            .let {
                // Keeps a Left as it is and unwraps a Right to its docDetails, which may be null.
                when (it) {
                    is Either.Left -> Either.Left(it.a)
                    is Either.Right -> Either.Right(it.b.docDetails)
                }
            }
    }

    /**
     * Check if allow pack use.
     * @return Pack used.
     */
    private fun isPackAllowed(taskSettings: DocTaskSettings): Boolean {
        // BEFORE_ART, PALLET, BOX and SET count as pack use; NOT_USE and any other mode give
        // false.
        return listOf(
            UsePack.BEFORE_ART, UsePack.PALLET, UsePack.BOX, UsePack.SET
        ).contains(
            taskSettings.usePackMode
        )
    }

    /**
     * Function for changing filter.
     */
    override fun setFilter(filter: DMDocFilters) {
        // Order: InProcess, store the filter on IO, reload the items, reload the filter data, then
        // Finished with the new filter.
        launchOnMain {
            sendEvent(DocFilterViewModel.Event.ChangeFilter.InProcess)
            withIo {
                // Writes onto the task settings object that the doc returns for the current
                // operation type.
                doc.getSettingsByType(docInfo.operationType).filterType = filter
            }
            // loadFilterData below ends by reloading the items again for the mode it sets, so in
            // FILTER mode the pager is refreshed twice.
            handleReloadItems()
            loadFilterData()
            sendEvent(DocFilterViewModel.Event.ChangeFilter.Finished(filter))
        }
    }

    // Entry point for callbacks that only need the list brought up to date; the work runs in a
    // main coroutine.
    override fun reloadItems() {
        launchOnMain {
            handleReloadItems()
        }
    }

    // Reads viewMode at call time, so callers that change viewMode first get the reload for the
    // new mode.
    private suspend fun handleReloadItems() {
        when (viewMode) {
            DocFilterScreenState.Mode.FILTER -> {
                loadItemsByFilter()
            }

            else -> {
                // FAST_SCAN and any other non-FILTER mode show the last scanned row instead of the
                // paged list.
                loadDataByFastScan()
            }
        }
    }

    /**
     * Function for loading items by current filter.
     */
    private fun loadItemsByFilter() {
        // Triggers the paging source to load again; does nothing after onCleared, when the adapter
        // is null.
        pagerAdapter?.refresh()
    }

   /**
     * Loads the image paths for an art item, if allowed to by settings and license.
     *
     * Images are loaded when either of these holds:
     * 1.  The image loading setting (`TypeLoadPhoto`) is not set to `NOT_LOAD` and the
     *     application's license allows working with images.
     * 2.  The application is in demo mode.
     *
     * If so, it fetches the image paths using the [getArtPreviewImagesUseCase].
     * Otherwise, it returns a `Right` with a null value, avoiding any unnecessary
     * data loading.
     *
     * @param artId The ID of the art item whose images need to be fetched.
     * @return An [Either] object. On the `Left` side is a [Failure] object representing an
     *   error. On the `Right` side is `null` if images are not loaded due to settings or
     *   licensing, or a list of the image paths for the given art item.
     */
   internal suspend fun loadImagesIfAllow(
      artId: String
   ): Either<Failure, List<String>?> {
      val isShowImages =
         (settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD &&
               licenseProvider.isAllowWorkWithImages()) || licenseProvider.isDemoMode()

      return if (!isShowImages) Either.Right(null)
      else when (val result = getArtPreviewImagesUseCase.run(
         GetArtPreviewImagesUseCase.Params(artId, false)
      )) {
         is Either.Left -> Either.Left(result.a)
         is Either.Right -> Either.Right(result.b.map { it.path })
      }
   }

   // Loads and applies filter data: filters, view state, and quick actions.
   private suspend fun loadFilterData() {
      // Load related data
      Logger.logcatIfDebug("LoadDocFilterDataUseCase")
      // Both use cases run in one withIo block. A Left from the info load returns that Left from
      // the block, so the data load does not run; either Left then sends LoadFilterDataError and
      // leaves filterValues, quickActions and viewMode unchanged.
      val result = when (val loaded = withIo {
         // Load doc info
         when (val infoResult = loadDocFilterInfoUseCase.run(
            LoadDocFilterInfoUseCase.Params(doc, filterType)
         )) {
            is Either.Left -> return@withIo Either.Left(infoResult.a)
            is Either.Right -> {
               // docView and docLabel are set on the IO side, before the data load runs and before
               // the view data below reads them.
               docView = infoResult.b.view
               docLabel = infoResult.b.label
            }
         }

         loadDocFilterDataUseCase.run(
            LoadDocFilterDataUseCase.Params(doc, filterType, SortTargetFields.ARTS)
         )
      }) {
         is Either.Left -> {
            sendEvent(Event.LoadFilterDataError(loaded.a))
            return
         }
         is Either.Right -> loaded.b
      }

      // apply loaded data
      filterValues = result.data
      quickActions = result.quickAction
      // The template's fast-scan flag wins here, replacing any mode set earlier by
      // onFastScanModeChanged.
      viewMode = if (doc.template.isFastScanMode) Mode.FAST_SCAN else Mode.FILTER

      // update the view state
      val kitInfo = docInfo.kitInfo
      // Read once and used both for the view data and for the reload branch below.
      val useKitMode = doc.getSettingsByType(docInfo.operationType).useKitMode
      // Kits can be registered only when kit mode is ENABLED and no kit is being collected yet
      // (docInfo.kitInfo is null).
      val canRegisterKit = useKitMode == DocUseKitMode.ENABLED
            && docInfo.kitInfo == null
      // The !! on docView and docLabel holds because both were given non-null defaults in the init
      // block. The view mode in the mix and isUseBasicCoef are fixed here to ARTS and false.
      val viewData = DocDetailCardViewData(
         snDocFormatUseCase = snDocFormatUseCase,
         isAllowsTaskCheck = isAllowsTaskCheckByLicense(),
         docView = docView!!,
         docLabel = docLabel!!,
         filter = filterType,
         isReadOnly = docInfo.isReadOnly,
         operationType = docInfo.operationType,
         taskExceedAction = doc.getSettingsByType(docInfo.operationType).taskExceedAction,
         viewMode = DocFilterViewModeInMix.ARTS,
         quickActionsList = quickActions,
         countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty,
         isUseBasicCoef = false,
         currency = settingsManager.general().currency.orEmpty(),
         artAttrs = settingsManager.artAttrs(),
         currentStep = docNavigator.currentStep,
         artNameOverflowMode = settingsManager.general().artNameOverflowMode,
         withKits = canRegisterKit,
         kitMode = useKitMode,
         isManualApplyArt = doc.template.isManualApplyArt,
         isNeedUpdateArtRestAfterScan = settingsManager.docs().isNeedUpdateArtRestAfterScan
      )

      // Event with all data
      sendEvent(
         Event.FilterInfoLoaded(
            mode = viewMode,
            filterItems = result.data,
            viewData = viewData,
            kitInfo = kitInfo,
            kitMode = useKitMode
         )
      )

      // Reloads art items for filter settings
      when (viewMode) {
         Mode.FILTER -> {
            // In FILTER mode with kit mode on and a kit being collected, the kit's info is loaded
            // on IO before the list is refreshed.
            if (useKitMode == DocUseKitMode.ENABLED && kitInfo != null)
               loadKitInfo(kitInfo)

            handleReloadItems()
         }

         // In FAST_SCAN mode the reload shows the last scanned row.
         Mode.FAST_SCAN -> {
            handleReloadItems()
         }

         else -> Unit
      }
   }

   // Runs LoadKitInfo with this view model inside withIo.
   private suspend fun loadKitInfo(kitInfo: DocInfo.KitInfo) = withIo { loadKitInfoBlock(kitInfo) }

   override fun onFastScanModeChanged(isEnabled: Boolean) {
      // Switching mode and launching loading items by filters
      viewMode = if (isEnabled) Mode.FAST_SCAN else Mode.FILTER
      // viewMode is set before either coroutine is launched, so the reload below already uses the
      // new mode.
      launchOnMain { sendEvent(Event.FastScanModeChanged(isEnabled)) }
      reloadItems()
   }

   // Stores the flag, then reloads the list.
   override fun onUseUsersFiltersChanged(isEnabled: Boolean) {
      isUseUserFilters = isEnabled
      reloadItems()
   }

   // Wraps the suspend sendEvent in a main coroutine so non-suspending callers can report the last
   // scanned row.
   override fun onLastScanInfoChanged(docDetails: DocDetails?) {
      launchOnMain { sendEvent(Event.LastScanInfoChanged(docDetails)) }
   }

   // This and the callbacks for task delete, art delete, price change and position delete reload
   // the list whatever isSuccess is.
   override fun onAcceptTaskFinished(isSuccess: Boolean) {
      reloadItems()
   }

   override fun onDeleteTaskFinished(isSuccess: Boolean) {
      reloadItems()
   }

    // Hands the values to deleteLogFromDocRequestFinished of the base class inside a main
    // coroutine.
    override fun onDeleteLogFromDocRequestFinished(
        localSelectedQuantity: Float,
        docDetails: DocDetails,
        isKit: Boolean,
    ) {
        launchOnMain {
            deleteLogFromDocRequestFinished(localSelectedQuantity = localSelectedQuantity,
                isKit = isKit,
                docDetails = docDetails)
        }
    }

    override fun onDeleteArtFromDocFinished(isSuccess: Boolean) {
        reloadItems()
    }

    override fun onChangePriceFinished(isSuccess: Boolean) {
        reloadItems()
    }

    override fun onDeletePositionFinished(isSuccess: Boolean) {
        reloadItems()
    }

    override suspend fun onArtForManualEnterChosen(
        art: Art?,
        barcode: String?,
        scanInfo: ScanInfo,
    ) {
        // Barcode and art: look up with that art. Barcode only: treated as a new scan through
        // onBarcodeScanned, with the offline check and the full chain. No barcode: look up with an
        // empty barcode and the given art, which may be null.
        when {
            (barcode != null && art != null) -> findArt(BarcodeArgs(barcode), scanInfo, art)
            (barcode != null) -> onBarcodeScanned(BarcodeArgs(barcode))
            else -> findArt(BarcodeArgs(""), scanInfo, art)
        }
    }

    override suspend fun onArtByBarcodeForManualEnterChoosed(
        art: Art,
        barcode: Barcode,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
    ) {
        // Looks up with the given barcodeArgs and the chosen art.
        findArt(barcodeArgs ?: BarcodeArgs(barcode!!.barcode), scanInfo, art)
    }

    // Whether the document must be switched to offline mode before the scan goes on.
    private suspend fun scanBarcodeInIo(): Either<Failure, Boolean> =
        isNeedEnableDocOfflineModeUseCase.run(IsNeedEnableDocOfflineModeUseCase.Params(doc))

    // IO blocks of the article step, each run through withIo.
    private suspend fun loadKitInfoBlock(kitInfo: DocInfo.KitInfo) = LoadKitInfo(kitInfo, this)()

    // This and the wrappers below each hand this view model and their arguments to a helper; they
    // are called only inside withIo by the matching step.
    private suspend fun checkKitItemOnArtScanIo(
        docDetail: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    ) = DocFilterCheckKitItemOnArtScan(this, docDetail, scanInfo, barcodeArgs)()

    // Calls the updatePalletArts that takes the view model as its first argument, not the private
    // two-argument method of the same name.
    private suspend fun updatePalletArtsIo(docDetailsList: List<DocDetails>, isRfidScan: Boolean) =
        updatePalletArts(this, docDetailsList, isRfidScan)

    private suspend fun bindBarcodeToArtWork(
        art: Art,
        barcode: Barcode,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    ) = DocFilterBindBarcodeToArt(this, art, barcode, scanInfo, barcodeArgs)()

    // Calls the four-argument processUnknownComparedArts that takes the view model first, with
    // scanInfo before the list, not the private three-argument method.
    private suspend fun processUnknownComparedArtsWork(
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
        docDetailsList: List<DocDetails>
    ) = processUnknownComparedArts(this, scanInfo, docDetailsList, barcodeArgs)

    private suspend fun insertAndCheckSelectedArtsWork(
        docDetailsList: List<DocDetails>,
        updatedSelectedArts: List<DocDetails>
    ) = InsertAndCheckSelectedArts(this, docDetailsList, updatedSelectedArts)()

    // Calls the two-argument verifyChangedQty that takes the view model, not the private one that
    // takes a quantity.
    private suspend fun verifyChangedQtyWork(docDetails: DocDetails) = verifyChangedQty(this, docDetails)

    private suspend fun onCommitChangeQtyWork(docDetails: DocDetails) = OnCommitChangeQty(this, docDetails)()

    // First asks on IO whether the document must switch to offline mode. A Left sends Fail and
    // stops; true asks through the event bus with a callback that continues with the same barcode;
    // false continues at once.
    override suspend fun onBarcodeScanned(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
        isFromCameraScanner: Boolean,
    ) {
        launchOnMain {
            withIo { scanBarcodeInIo() }.also {
                if (it is Either.Left) sendEvent(DocFilterViewModel.Event.BarcodeScanned.Fail(it.a))
                if (it is Either.Right) {
                    // The continuation runs only when the receiver of RequestEnableOfflineDoc
                    // calls the callback.
                    if (it.b) {
                        // Ask to switch the document to offline mode, then continue with the barcode
                        docEventBus.sendEvent(DocEvent.RequestEnableOfflineDoc {
                            continueScannedBarcode(barcodeArgs, scanInfo, isFromCameraScanner)
                        })
                    } else {
                        continueScannedBarcode(barcodeArgs, scanInfo, isFromCameraScanner)
                    }
                }
            }
        }
    }

    // A null scanInfo is replaced with a fresh ScanInfo, and the camera flag is stored before any
    // check, so it is set even when the scan is refused.
    internal fun continueScannedBarcode(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo?,
        isFromCameraScanner: Boolean,
    ) {
        val scanInf = scanInfo ?: ScanInfo()
        docCameraState.applyIsFromCameraScanner(isFromCameraScanner)
        // Read-only documents refuse every scan: a finished document fails with DocIsReadOnly, any
        // other read-only case with DocCellIsReadOnly.
        if (docInfo.isReadOnly) {
            launchOnMain {
                when (true) {
                    doc.isFinished -> sendEvent(DocFilterViewModel.Event.BarcodeScanned.Fail(Failure.FeatureFailure.Scanner.DocIsReadOnly))
                    else -> sendEvent(DocFilterViewModel.Event.BarcodeScanned.Fail(Failure.FeatureFailure.Scanner.DocCellIsReadOnly))
                }
            }
        } else {
            // launchWithCheckScanner either handles the barcode at once or queues it; onError
            // reports that the scanner is locked.
            launchWithCheckScanner(
                isConditionToWait = true,
                onError = { sendEvent(DocFilterViewModel.Event.BarcodeScanned.Fail(Failure.FeatureFailure.Scanner.Locked)) },
                onUseScanner = { checkScannerAndContinueBarcode(scanInf, barcodeArgs) },
                onUseQueue = {
                    when {
                        // A barcode is queued only while isCanAddBarcodeToQueue allows it;
                        // otherwise it fails with DocBarcodeQueueIsFull and is not queued.
                        isCanAddBarcodeToQueue() -> scanManager.addToQueue(barcodeArgs)
                        else -> sendEvent(DocFilterViewModel.Event.BarcodeScanned.Fail(Failure.FeatureFailure.Scanner.DocBarcodeQueueIsFull))
                    }
                },
            )
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // OPEN FUNCS
    ///////////////////////////////////////////////////////////////////////////

    @MainThread
    override suspend fun handleScannedBarcode(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
        needHandleBarcodeAsUnregulatedPack: Boolean,
    ) {
        try {
            sendEvent(DocFilterViewModel.Event.BarcodeScanned.InProcess)
            // The call inside withIo passes scanInfo first, so it resolves to another overload,
            // not to this method.
            val either = withIo {
                handleScannedBarcode(scanInfo, barcodeArgs, needHandleBarcodeAsUnregulatedPack)
            }
            if (either is Either.Left) {
                handleScannedBarcodeFailure(either.a)
            }
            if (either is Either.Right) {
                val result = either.b
                Logger.logcatIfDebug(result.toString())
                sendEvent(DocFilterViewModel.Event.BarcodeScanned.Finished)
                // The rest of the chain runs inside this try, so an exception thrown by a later
                // step is also reported as BarcodeScanned.Fail.
                handleBarcodeScannedResult(result)
            }
        } catch (e: CancellationException) {
            // Cancellation is caught and reported as Canceled instead of being passed on.
            sendEvent(DocFilterViewModel.Event.BarcodeScanned.Canceled)
        } catch (e: Exception) {
            sendEvent(
                DocFilterViewModel.Event.BarcodeScanned.Fail(
                    Failure.FeatureFailure.Document.FilterBarcodeScan.Error(e)
                )
            )
        }
    }

    @MainThread
    override fun onRfidScanned(rfidArgs: RFIDArgs) {
        // A scan with no tickets does nothing, not even InProcess.
        if (rfidArgs.tickets.isNotEmpty()) {
            launchOnMain {
                sendEvent(DocFilterViewModel.Event.RfidScanned.InProcess)
                // The job is launched from the main coroutine after InProcess is sent, and its
                // reference replaces the previous one.
                rfidScannedJob = launchOnIo { runOnRfidScanned(rfidArgs) }
            }
        }
    }

    @WorkerThread
    internal fun fillRfidQueue(rfidArgs: RFIDArgs) {
        // Tickets without an epcid are skipped; each epcid becomes one BarcodeArgs in the RFID
        // queue, in ticket order, and duplicates are not removed here.
        rfidArgs.tickets.forEach { rfidTicketItem ->
            rfidTicketItem.epcid?.also { epcid ->
                rfidScanManager.addToQueue(BarcodeArgs(epcid))
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // CLOSE FUNCS
    ///////////////////////////////////////////////////////////////////////////

    private suspend fun handleScannedBarcodeFailure(failure: Failure) {
        // The two already-scanned failures get their own events carrying the full barcode; every
        // other failure becomes a plain Fail.
        if (failure is Failure.FeatureFailure.Document.FilterBarcodeScan.SuchMarkCodeAlreadyScanned) {
            sendEvent(DocFilterViewModel.Event.BarcodeScanned.SuchMarkCodeAlreadyScanned(failure.fullBarcode))
        } else if (failure is Failure.FeatureFailure.Document.FilterBarcodeScan.PackAlreadyScanned) {
            sendEvent(DocFilterViewModel.Event.BarcodeScanned.PackAlreadyScanned(failure.fullBarcode))
        } else {
            sendEvent(DocFilterViewModel.Event.BarcodeScanned.Fail(failure))
        }
    }

    // requiredPackQty 0 means no limit. Otherwise the queue must stay below what the pack still
    // lacks: required 10, qtyInPack 7 leaves 3, so a queue of 2 accepts and a queue of 3 refuses.
    // A negative requiredPackQty refuses every barcode.
    private fun isCanAddBarcodeToQueue(): Boolean {
        // Если неопределен требуемое количество в коробе - разрешаем добавлять сколько угодно.
        return doc.template.requiredPackQty == 0 || (doc.template.requiredPackQty > 0 && scanManager.queueSize < (doc.template.requiredPackQty - doc.qtyInPack))
    }

    @WorkerThread
    private suspend fun handleBarcodeScannedResult(result: DocFilterBarcodeScannedUseCase.Result) {
        // Each result starts its own branch of the chain; None ends the scan with nothing further.
        when (result) {
            is DocFilterBarcodeScannedUseCase.Result.HandleScannedForm -> {
                handleHeaderFormFromBarcode(barcodeArgs = result.barcodeArgs)
            }

            is DocFilterBarcodeScannedUseCase.Result.PalletScan -> {
                // The retry flag and the initial barcode go along so an empty pack can be handled
                // again as a usual barcode in handlePalletScanFailure.
                onPalletScan(
                    barcodeArgs = result.barcodeArgs,
                    needRetryBarcodeIfPackIsEmpty = result.needRetryBarcodeIfPackIsEmpty,
                    scanInfo = result.scanInfo,
                    initialBarcodeArgs = result.initialBarcodeArgs
                )
            }

            is DocFilterBarcodeScannedUseCase.Result.Marking.CheckFindingArts -> {
                // Marking codes that found rows go straight to the row check, skipping the lookup
                // in findArt.
                checkFindingArts(
                    list = result.docDetailList,
                    scanInfo = result.scanInfo,
                    barcodeArgs = result.barcodeArgs
                )
            }

            is DocFilterBarcodeScannedUseCase.Result.Marking.CheckItemOnArtScan -> {
                checkItemOnArtScan(
                    docDetail = result.docDetail,
                    scanInfo = result.scanInfo,
                    barcodeArgs = result.barcodeArgs
                )
            }

            is DocFilterBarcodeScannedUseCase.Result.FindArt -> {
                // No art is passed, so findArt looks the barcode up without a preselected art.
                findArt(
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocFilterBarcodeScannedUseCase.Result.ProcessPartialUPL -> {
                processPartialUPL(
                    barcodeArgs = result.barcodeArgs,
                )
            }

            is DocFilterBarcodeScannedUseCase.Result.Marking.ContinueKmHandling -> {
                continueKmHandling(
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocFilterBarcodeScannedUseCase.Result.Marking.HandleScannedBarcodeWithCrptCheck -> {
                continueKmHandlingScannedBarcodeWithCrptCheck(
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo,
                )
            }

            is DocFilterBarcodeScannedUseCase.Result.ShowWaitScanPdf417 -> {
                // The wait for a PDF417 scan is reached by committing the step with the usual
                // collect type.
                commitStep(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo,
                )
            }

            is DocFilterBarcodeScannedUseCase.Result.None -> {

            }
        }
    }

    override fun onNfcScanned(message: NfcMessage) {
        // Only the first NFC record is handled, as if its data had been scanned as a barcode
        message.records.firstOrNull()?.let { record ->
            launchOnMain {
                /**
                 * The record's data is used as the barcode text unchanged, with default scan info
                 * and camera flag.
                 */
                val barcode = record.data
                val barcodeArgs = BarcodeArgs(barcode)
                onBarcodeScanned(barcodeArgs)
            }
        }
    }

    // Statistics are counted only on a Right, after the result has been handled.
    private suspend fun continueKmHandlingScannedBarcodeWithCrptCheck(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        sendEvent(Event.HandleKmWithCrptCheck.InProcess)

        val either = withIo {
            handleKmWithCrptCheckIo(scanInfo, barcodeArgs)
        }
        if (either is Either.Left) {
            val failure = either.a
            sendEvent(Event.HandleKmWithCrptCheck.Fail(failure))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(
                result.toString()
            )
            sendEvent(Event.HandleKmWithCrptCheck.Finished)
            handleKmHandlingScannedBarcodeWithCrptCheckResult(result)
            operationStatisticsManager.addCheckKiIfEnabled()
        }
    }

    // Success commits the mismatches; InnCheckNotSupported first tells the user and then commits
    // anyway; RequestCommitMismatches asks the user; any other result ends the chain.
    private suspend fun handleKmHandlingScannedBarcodeWithCrptCheckResult(
        result: DocHandleKmWithCrptCheckUseCase.Result
    ) {
        if (result is DocHandleKmWithCrptCheckUseCase.Result.Success) {
            onCommitCrptMismatches(
                barcodeArgs = result.barcodeArgs,
                scanInfo = result.scanInfo,
                crptResult = result.crptResult
            )
        } else if (result is DocHandleKmWithCrptCheckUseCase.Result.InnCheckNotSupported) {
            notifyInnCheckNotSupported()
            onCommitCrptMismatches(
                barcodeArgs = result.barcodeArgs,
                scanInfo = result.scanInfo,
                crptResult = result.crptResult
            )
        } else if (result is DocHandleKmWithCrptCheckUseCase.Result.RequestCommitMismatches) {
            requestCommitCrptMismatches(
                barcodeArgs = result.barcodeArgs,
                scanInfo = result.scanInfo,
                crptResult = result.crptResult
            )
        }
    }

    // Entry point also for the user's confirmation of mismatches; commitCrptMismatches runs in a
    // main coroutine.
    override fun onCommitCrptMismatches(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
        crptResult: CrptDocResult
    ) {
        launchOnMain {
            commitCrptMismatches(
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                crptResult = crptResult
            )
        }
    }

    // Internal so helpers outside this class can resume the chain at this step.
    internal suspend fun continueKmHandling(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        sendEvent(Event.HandleKm.InProcess)

        val either = withIo {
            handleKmIo(scanInfo, barcodeArgs)
        }
        if (either is Either.Left) {
            val failure = either.a
            sendEvent(Event.HandleKm.Fail(failure))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(
                result.toString()
            )
            sendEvent(Event.HandleKm.Finished)
            handleHandleKmResult(result = result)
        }
    }

    private suspend fun handleHandleKmResult(
        result: DocHandleKmUseCase.Result
    ) {
        // A row to check goes to checkItemOnArtScan, a ready row is committed, and several
        // candidates ask the user to pick one; other results end the chain.
        when (result) {
            is DocHandleKmUseCase.Result.CheckItemOnArtScan -> {
                checkItemOnArtScan(
                    docDetail = result.docDetails,
                    scanInfo = result.scanInfo,
                    barcodeArgs = result.barcodeArgs
                )
            }

            is DocHandleKmUseCase.Result.NextStep -> {
                commitStep(
                    result.docDetails,
                    result.barcodeArgs,
                    result.scanInfo
                )
            }

            is DocHandleKmUseCase.Result.ShowAllArtsOnBarcode -> {
                requestSelectArt(
                    result.docDetailsList,
                    result.barcodeArgs,
                    result.scanInfo
                )
            }

            else -> {}
        }
    }

    //region update pallet arts

    private fun updatePalletArts(
        docDetailsList: List<DocDetails>,
        isRfidScan: Boolean,
    ) {
        // The pallet-arts update ends the chain: after Finished no further step follows.
        launchOnMain {
            sendEvent(Event.UpdatePalletArts.InProcess)
            val result = withIo { updatePalletArtsIo(docDetailsList, isRfidScan) }
            if (result is Either.Left) {
                sendEvent(Event.UpdatePalletArts.Fail(result.a))
            }
            if (result is Either.Right) {
                Logger.logcatIfDebug(result.b.toString())
                sendEvent(Event.UpdatePalletArts.Finished)
            }
        }
    }

    //endregion update pallet arts

    internal suspend fun processScopeOfSelectedArts(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
        isRfidScan: Boolean,
    ) {
        // The next step gets the barcodeArgs passed in here, while the list, the scanInfo and the
        // updated arts come from the result.
        sendEvent(Event.ProcessScopeOfSelectedArts.InProcess)
        val result = withIo { processScopeOfSelectedArtsIo(docDetailsList, isRfidScan, scanInfo) }
        if (result is Either.Left) {
            sendEvent(Event.ProcessScopeOfSelectedArts.Fail(result.a))
        }
        if (result is Either.Right) {
            val processResult = result.b
            Logger.logcatIfDebug(processResult.toString())
            sendEvent(Event.ProcessScopeOfSelectedArts.Finished)

            insertAndCheckSelectedArts(
                docDetailsList = processResult.docDetailsList,
                scanInfo = processResult.scanInfo,
                barcodeArgs = barcodeArgs,
                updatedSelectedArts = processResult.updatedSelectedArts
            )
        }
    }

    //region vm func
    private suspend fun findArt(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
        art: Art? = null,
    ) {
        // art is non-null only when the user chose it during manual entry.
        sendEvent(Event.FindArts.InProcess)
        val result = withIo {
            findArtIo(art = art, scanInfo = scanInfo, barcodeArgs = barcodeArgs)
        }
        if (result is Either.Left) {
            sendEvent(Event.FindArts.Fail(result.a))
        }
        if (result is Either.Right) {
            val findResult = result.b
            Logger.logcatIfDebug(findResult.toString())
            sendEvent(Event.FindArts.Finished)
            // The lookup result's own scanInfo and barcodeArgs are used from here on.
            handleFindArtResult(
                list = findResult.list,
                scanInfo = findResult.scanInfo,
                barcodeArgs = findResult.barcodeArgs
            )
        }
    }

    private suspend fun handleFindArtResult(
        list: List<DocDetails>,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
    ) {
        // Rows found go to checkFindingArts; an empty list means an unknown barcode and goes to
        // checkNewArt.
        if (list.isNotEmpty()) {
            checkFindingArts(
                list = list,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            )
        } else {
            checkNewArt(
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            )
        }
    }

    private suspend fun checkNewArt(
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
    ) {
        // Decides whether an unknown barcode may lead to a new art or a barcode binding.
        sendEvent(Event.CheckNewArt.InProcess)
        val result = withIo { checkNewArtIo(scanInfo = scanInfo, barcodeArgs = barcodeArgs) }
        if (result is Either.Left) {
            sendEvent(Event.CheckNewArt.Fail(result.a))
        }
        if (result is Either.Right) {
            val checkResult = result.b
            Logger.logcatIfDebug(checkResult.toString())
            sendEvent(Event.CheckNewArt.Finished)
            handleCheckNewArtResult(checkResult)
        }
    }

    // RequestCommitCreateNewArt asks the user, telling which of binding and creating are allowed;
    // CreateNewArt creates at once with no art or barcode; other results end the chain.
    private suspend fun handleCheckNewArtResult(result: DocCheckNewArtUseCase.Result) = when (result) {
        is DocCheckNewArtUseCase.Result.RequestCommitCreateNewArt -> {
            requestCreateNewArt(
                barcodeArgs = result.barcodeArgs,
                scanInfo = result.scanInfo,
                isAllowBarcodeBinding = result.isAllowBarcodeBinding,
                isAllowArtCreating = result.isAllowArtCreating
            )
        }

        is DocCheckNewArtUseCase.Result.CreateNewArt -> {
            createDocArt(
                art = null,
                barcode = null,
                barcodeArgs = result.barcodeArgs,
                scanInfo = result.scanInfo
            )
        }

        else -> Unit
    }

    // Called when the user picks a row from the list shown for RequestSelectArt; the chain resumes
    // at the row check.
    override fun onDocDetailFromListSelected(docDetails: DocDetails, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo) {
        launchOnMain {
            checkItemOnArtScan(docDetails, scanInfo, barcodeArgs)
        }
    }

    // Called when the user confirms creating the art.
    override fun createArt(art: Art, barcode: Barcode, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo) {
        launchOnMain {
            createDocArt(art, barcode, barcodeArgs, scanInfo)
        }
    }

    // After creation, the new row goes through checkCreatedArt with the result's barcode and scan
    // info.
    private suspend fun createDocArt(art: Art?, barcode: Barcode?, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo) {
        sendEvent(DocFilterViewModel.Event.CreateArt.InProcess)
        val either = withIo { createDocArtWork(scanInfo, barcodeArgs, art, barcode) }
        if (either is Either.Left) {
            sendEvent(DocFilterViewModel.Event.CreateArt.Fail(either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(result.toString())
            sendEvent(DocFilterViewModel.Event.CreateArt.Finished)
            checkCreatedArt(result.docDetails, result.barcodeArgs, result.scanInfo)
        }
    }

    // After binding, the barcode goes through onBarcodeScanned again, so it passes the offline
    // check and the whole chain and now finds the bound art.
    override fun bindBarcodeToArt(art: Art, barcode: Barcode, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo) {
        launchOnMain {
            sendEvent(DocFilterViewModel.Event.BindBarcode.InProcess)
            val either = withIo { bindBarcodeToArtWork(art, barcode, scanInfo, barcodeArgs) }
            if (either is Either.Left) {
                sendEvent(DocFilterViewModel.Event.BindBarcode.Fail(either.a))
            }
            if (either is Either.Right) {
                val result = either.b
                Logger.logcatIfDebug(result.toString())
                sendEvent(DocFilterViewModel.Event.BindBarcode.Finished)
                onBarcodeScanned(result.barcodeArgs)
            }
        }
    }

    private suspend fun checkCreatedArt(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        sendEvent(Event.CheckCreatedArt.InProcess)

        val either = withIo {
            // The check runs with the current doc and docInfo along with the created row.
            docCheckCreatedArtUseCase.run(DocCheckCreatedArtUseCase.Params(doc, docInfo, scanInfo, docDetails, barcodeArgs))
        }
        if (either is Either.Left) {
            sendEvent(Event.CheckCreatedArt.Fail(either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(result.toString())
            sendEvent(Event.CheckCreatedArt.Finished)
            handleCheckCreatedArtRequest(result)
        }
    }

    private suspend fun handleCheckCreatedArtRequest(result: DocCheckCreatedArtUseCase.Result) {
        when (result) {
            is DocCheckCreatedArtUseCase.Result.CheckItemOnArtScan -> {
                // The !! requires result.barcodeArgs to be non-null; a null throws
                // NullPointerException.
                checkItemOnArtScan(
                    docDetail = result.docDetails,
                    scanInfo = result.scanInfo,
                    barcodeArgs = result.barcodeArgs!!
                )
            }

            is DocCheckCreatedArtUseCase.Result.SnCheckLogicWithoutFragment -> {
                checkSnLogicWithoutFragment(
                    docDetail = result.docDetails,
                    scanInfo = result.scanInfo,
                    barcodeArgs = result.barcodeArgs,
                    isDivideCoef = result.isDivideCoef
                )
            }

            is DocCheckCreatedArtUseCase.Result.CheckTask -> {
                checkTask(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }
        }
    }

    private suspend fun checkFindingArts(
        list: List<DocDetails>,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    ) {
        sendEvent(Event.CheckFindArts.InProcess)

        val either = withIo {
            docCheckFindArtListUseCase.run(DocCheckFindArtListUseCase.Params(doc, docInfo, list, scanInfo, barcodeArgs))
        }
        if (either is Either.Left) {
            sendEvent(Event.CheckFindArts.Fail(either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(result.toString())
            sendEvent(Event.CheckFindArts.Finished)
            handleCheckFindArtsResult(result)
        }
    }

    private suspend fun handleCheckFindArtsResult(result: DocCheckFindArtListUseCase.Result) {
        // Four routes: a single row goes to the row check, no usable row to checkNewArt, rows
        // needing the serial logic to checkSnLogicWithoutFragment, and several rows ask the user
        // to pick one.
        when (result) {
            is DocCheckFindArtListUseCase.Result.CheckItemOnArtScan -> {
                checkItemOnArtScan(
                    docDetail = result.docDetail,
                    scanInfo = result.scanInfo,
                    barcodeArgs = result.barcodeArgs!!
                )
            }

            is DocCheckFindArtListUseCase.Result.CheckNewArt -> {
                checkNewArt(scanInfo = result.scanInfo, barcodeArgs = result.barcodeArgs)
            }

            is DocCheckFindArtListUseCase.Result.SnCheckLogicWithoutFragment -> {
                checkSnLogicWithoutFragment(
                    docDetail = result.docDetail,
                    scanInfo = result.scanInfo,
                    barcodeArgs = result.barcodeArgs,
                    isDivideCoef = result.isDivideCoef
                )
            }

            is DocCheckFindArtListUseCase.Result.ShowAllArtsOnBC -> {
                requestSelectArt(
                    list = result.docDetailList,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }
        }
    }

    /**
     *  Detects how the scanned item is collected (kit or usual detail) and runs the matching check.
     *
     */
    override suspend fun checkItemOnArtScan(
        docDetail: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs
    ) {
        // Settings for the current operation type decide whether the row is collected as a kit or
        // as a usual row.
        val docDetectDetailCollectTypeParams = DocDetectDetailCollectTypeUseCase.Params(
            taskSettings = doc.getSettingsByType(docInfo.operationType), docDetails = docDetail
        )

        // Runs on the caller's dispatcher, not in withIo. Only onSuccess is handled, so a Left
        // sends no event, and a result other than Kit or DocDetail ends the chain.
        docDetectDetailCollectTypeUseCase.run(docDetectDetailCollectTypeParams)
            .onSuccess {
                // Kit use is counted for statistics before the kit check runs.
                if (it == DocDetectDetailCollectTypeUseCase.Result.Kit) {
                    operationStatisticsManager.saveIsUseKitIfEnabled()
                    checkKitItemOnArtScan(docDetail, scanInfo, barcodeArgs)
                } else if (it == DocDetectDetailCollectTypeUseCase.Result.DocDetail) {
                    checkUsualItemOnArtScan(docDetail, scanInfo, barcodeArgs)
                }
            }
    }

    private suspend fun checkUsualItemOnArtScan(
        docDetail: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs
    ) {
        sendEvent(Event.CheckItemOnArtScan.InProcess)
        withIo { checkUsualItemOnArtScanIo(docDetail, scanInfo, barcodeArgs) }.apply {
            // On failure the chain stops after the Fail event.
            onLeft { sendEvent(Event.CheckItemOnArtScan.Fail(it)) }
            onRight {
                Logger.logcatIfDebug(it.toString())
                sendEvent(Event.CheckItemOnArtScan.Finished)
                handleCheckItemOnArtScanResult(it)
            }
        }
    }

    private suspend fun handleCheckItemOnArtScanResult(result: DocCheckScannedDetailUseCase.Result) {
        // A row missing from the task and a row needing a task check both go to checkTask;
        // AskDeleteArtInDoc asks the user; Next commits the step.
        when (result) {
            is DocCheckScannedDetailUseCase.Result.ArtNotFindInTask -> {
                checkTask(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocCheckScannedDetailUseCase.Result.AskDeleteArtInDoc -> {
                requestDeleteArtInDoc(result.docDetails, result.scanInfo, result.barcodeArgs)
            }

            is DocCheckScannedDetailUseCase.Result.Next -> {
                commitStep(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocCheckScannedDetailUseCase.Result.CheckTask -> {
                checkTask(
                    docDetails = result.docDetails,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }
        }
    }

    // A checked kit item is committed with the KIT collect type, without the task, place and limit
    // checks.
    private suspend fun checkKitItemOnArtScan(
        docDetail: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs
    ) {
        sendEvent(Event.Kit.Check.InProcess)
        withIo { checkKitItemOnArtScanIo(docDetail, scanInfo, barcodeArgs) }.apply {
            onLeft {
                sendEvent(Event.Kit.Check.Fail(it))
            }
            onRight {
                sendEvent(Event.Kit.Check.Finished)
                // The result's row, barcode and scan info are committed, not the arguments of this
                // call.
                commitStep(
                    docDetails = it.docDetails,
                    barcodeArgs = it.barcodeArgs,
                    scanInfo = it.scanInfo,
                    collectType = DocStepCollectDetails.Type.KIT
                )
            }
        }
    }

    // A header form read from the barcode ends the chain; its result travels in the Finished
    // event.
    private suspend fun handleHeaderFormFromBarcode(barcodeArgs: BarcodeArgs) {
        sendEvent(Event.FormFromBarcode.InProcess)
        withIo { handleHeaderFormFromBarcodeIo(barcodeArgs) }.apply {
            onLeft { sendEvent(Event.FormFromBarcode.Fail(it)) }
            onRight { sendEvent(Event.FormFromBarcode.Finished(it)) }
        }
    }

    // First of the usual checks: task, then place quantity, then limit, then the step is
    // committed.
    private suspend fun checkTask(
        docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo
    ) {
        sendEvent(Event.CheckTask.InProcess)
        withIo {
            checkTaskIo(
                docDetails = docDetails,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo
            )
        }.apply {
            onLeft { sendEvent(Event.CheckTask.Fail(it)) }
            onRight {
                Logger.logcatIfDebug(it.toString())
                sendEvent(Event.CheckTask.Finished)
                handleCheckTaskResult(it)
            }
        }
    }

    /* Проверка на превышение ШК в документе */
    private suspend fun checkPlaceQty(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        // Runs between the task check and the limit check; Success goes on to checkLimit.
        sendEvent(CheckPlaceQty.InProcess)

        val either = withIo { checkPlaceQtyIo(docDetails, scanInfo, barcodeArgs) }
        if (either is Either.Left) {
            sendEvent(CheckPlaceQty.Fail(either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(result.toString())
            sendEvent(CheckPlaceQty.Finished)
            handleCheckPlaceQtyResult(result)
        }
    }

    private suspend fun handleCheckPlaceQtyResult(result: DocDetailCheckPlaceQtyUseCase.Result) {
        when (result) {
            is DocDetailCheckPlaceQtyUseCase.Result.Success -> {
                checkLimit(result.docDetails, result.barcodeArgs, result.scanInfo)
            }

            is DocDetailCheckPlaceQtyUseCase.Result.NeedCommitExceed -> {
                // The user's answer arrives through onCommitPlaceQtyExceed or
                // onCommitPlaceQtyRejected with the same ScanInfo.
                sendEvent(
                    NeedCommitPlaceQtyExceed(
                        docDetails = result.docDetails,
                        scanInfo = result.scanInfo,
                        barcodeArgs = result.barcodeArgs
                    ))
            }

            else -> {}
        }
    }

    // Internal so helpers outside this class can enter the chain at the limit check.
    internal suspend fun checkLimit(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        sendEvent(CheckLimit.InProcess)

        val either = withIo { checkLimitIo(docDetails, scanInfo, barcodeArgs) }
        if (either is Either.Left) {
            sendEvent(CheckLimit.Fail(either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(result.toString())
            sendEvent(CheckLimit.Finished)
            handleCheckLimitResult(result)
        }
    }

    // Marks the task warning as shown and goes on with the place quantity check, so the task check
    // is not run again.
    override fun onCommitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs) {
        scanInfo.taskErrorWasShowed = true
        launchOnMain { checkPlaceQty(docDetails, barcodeArgs, scanInfo) }
    }

    // Marks both warnings as shown and runs the task check again with the same ScanInfo, so the
    // two flags are seen there.
    override fun onCommitUnitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs) {
        scanInfo.unitTaskErrorWasShowed = true
        scanInfo.taskErrorWasShowed = true
        launchOnMain { checkTask(docDetails, barcodeArgs, scanInfo) }
    }

    // On the change-quantity path the confirmed exceed goes straight to committing the new
    // quantity.
    override fun onCommitTaskExceedForChangeQty(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
        changedQty: Float
    ) {
        scanInfo.taskErrorWasShowed = true
        launchOnMain { onCommitChangeQty(docDetails, scanInfo, barcodeArgs, changedQty) }
    }

    // Both task flags are cleared and the chain is not resumed, so the scan ends here.
    override fun onCommitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs) {
        scanInfo.taskErrorWasShowed = false
        scanInfo.unitTaskErrorWasShowed = false
    }

    // Same reset as onCommitTaskRejected.
    override fun onCommitUnitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs) {
        scanInfo.unitTaskErrorWasShowed = false
        scanInfo.taskErrorWasShowed = false
    }

    // Unlike the task exceed, the limit check runs again with the flag set, instead of moving on
    // to commit.
    override fun onCommitLimitExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs) {
        launchOnMain {
            scanInfo.limitErrorWasShowed = true
            checkLimit(docDetails, barcodeArgs, scanInfo)
        }
    }

    // Clears the flag; the chain is not resumed.
    override fun onCommitLimitRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs) {
        scanInfo.limitErrorWasShowed = false
    }

    // Runs the place quantity check again with the flag set, like onCommitLimitExceed.
    override fun onCommitPlaceQtyExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs) {
        launchOnMain {
            scanInfo.isPlaceQtyExceededErrorWasShowed = true
            checkPlaceQty(docDetails, barcodeArgs, scanInfo)
        }
    }

    // Clears the flag; the chain is not resumed.
    override fun onCommitPlaceQtyRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs) {
        scanInfo.isPlaceQtyExceededErrorWasShowed = false
    }

    // A successful serial check loops back to checkItemOnArtScan with the result's row, so the row
    // is then checked as kit or usual.
    private suspend fun checkSnLogicWithoutFragment(
        docDetail: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
        isDivideCoef: Boolean
    ) {
        sendEvent(Event.CheckSnLogic.InProcess)

        val result = withIo { checkSnLogicWithoutFragmentAction(docDetail, scanInfo, barcodeArgs, isDivideCoef) }

        if (result is Either.Left) sendEvent(Event.CheckSnLogic.Fail(result.a))
        // After a Left this returns, so nothing after the Fail event runs.
        if (result !is Either.Right) return
        val checkSnResult = result.b
        Logger.logcatIfDebug(checkSnResult.toString())
        sendEvent(Event.CheckSnLogic.Finished)
        // The !! requires the result to carry barcodeArgs; a null throws NullPointerException.
        checkItemOnArtScan(
            docDetail = checkSnResult.docDetails,
            scanInfo = checkSnResult.scanInfo,
            barcodeArgs = checkSnResult.barcodeArgs!!
        )
    }

    private suspend fun processPartialUPL(
        barcodeArgs: BarcodeArgs
    ) {
        sendEvent(Event.PartialUpl.InProcess)

        val result = withIo { processPartialUPLAction(barcodeArgs) }

        if (result is Either.Left) sendEvent(Event.PartialUpl.Fail(result.a))
        if (result !is Either.Right) return
        val partialUplResult = result.b
        Logger.logcatIfDebug(partialUplResult.toString())
        sendEvent(Event.PartialUpl.Finished)
        // The rows to commit go to the UI in RequestCommitPartialUpl with the result's barcode and
        // scan info.
        sendEvent(
            Event.RequestCommitPartialUpl(
                docDetailList = partialUplResult.docDetailList,
                scanInfo = partialUplResult.scanInfo,
                barcodeArgs = partialUplResult.barcodeArgs
            )
        )
    }

    override fun onCommitPartialUpl(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        docDetailsList.onEach {
            it.operationType = docInfo.operationType
            it.pack = barcodeArgs.barcode
        }
        TODO()
    }

    // The user confirmed: the row's logs are cleared by document, with server logs deleted too.
    override fun onDeleteArtInDoc(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo
    ) {
        clearArtDetailsLogs(docDetail = docDetails, deleteArtFromDocType = DeleteArtFromDocType.BY_DOC, forceDeleteServerLogs = true)
    }

    // Each barcode taken from the RFID queue is handled as a pallet scan with type 0, a fresh
    // ScanInfo and no retry as a usual barcode.
    override fun processBarcodeArgsFromRfidQueue(barcodeArgs: BarcodeArgs) {
        launchOnMain {
            onPalletScan(
                barcodeArgs = barcodeArgs,
                type = 0,
                needRetryBarcodeIfPackIsEmpty = false,
                scanInfo = ScanInfo(),
                initialBarcodeArgs = null
            )
        }
    }

    private suspend fun onPalletScan(
        barcodeArgs: BarcodeArgs,
        type: Int = 0,
        needRetryBarcodeIfPackIsEmpty: Boolean = false,
        scanInfo: ScanInfo = ScanInfo(),
        initialBarcodeArgs: BarcodeArgs? = null
    ) {
        // type only goes into the InProcess event.
        sendEvent(Event.PalletScan.InProcess(type = type))

        val result = withIo { onPalletScanAction(barcodeArgs) }

        // A Left is handed to handlePalletScanFailure, which may retry; the next line then ends
        // this call.
        if (result is Either.Left) handlePalletScanFailure(result.a, needRetryBarcodeIfPackIsEmpty, scanInfo, initialBarcodeArgs)
        if (result !is Either.Right) return
        val palletScanResult = result.b
        Logger.logcatIfDebug(palletScanResult.toString())

        sendEvent(Event.PalletScan.Finished)
        // The scan result's rows, scan info and barcode are passed on.
        processPallet(
            docDetailsList = palletScanResult.docDetailsList,
            scanInfo = palletScanResult.scanInfo,
            barcodeArgs = palletScanResult.barcodeArgs
        )
    }

    // Назначение. Обрабатывает ошибку сканирования паллеты.
    private suspend fun handlePalletScanFailure(
        failure: Failure, // Ошибка сканирования паллеты.
        needRetryBarcodeIfPackIsEmpty: Boolean, // Требуется повторное сканирование если короб пустой. Для пересчета как регулируемого короба
        scanInfo: ScanInfo,
        initialBarcodeArgs: BarcodeArgs?,
    ) {
        // A pallet scanned before gets its own event with the full barcode; an empty pack may be
        // retried; any other failure is a plain Fail.
        if (failure is Failure.FeatureFailure.Document.PalletScan.PackAlreadyScanned) {
            sendEvent(Event.PalletScan.PalletAlreadyScanned(failure.fullBarcode))
        } else if (failure is Failure.FeatureFailure.Document.PalletScan.OnPalletScanEmpty) {
            // The retry needs both the flag and the initial barcode; with either missing, the
            // empty pack is reported as a failure.
            if (needRetryBarcodeIfPackIsEmpty && initialBarcodeArgs != null) {
                // Re-enters handleScannedBarcode with the initial barcode and the flag false, so
                // the second pass does not ask for unregulated-pack handling again; it sends
                // BarcodeScanned events anew.
                handleScannedBarcode(
                    barcodeArgs = initialBarcodeArgs,
                    scanInfo = scanInfo,
                    needHandleBarcodeAsUnregulatedPack = false
                )
            } else {
                sendEvent(Event.PalletScan.Fail(failure))
            }
        } else {
            sendEvent(Event.PalletScan.Fail(failure))
        }
    }

    // Назначение: Инициализирует обработку паллеты
    private suspend fun processPallet(
        docDetailsList: List<DocDetails>,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
    ) {
        // Decides from the pallet's rows which pallet branch follows.
        sendEvent(Event.ProcessPallet.InProcess)

        val either = withIo(block = {
            processPalletWork(
                docDetailsList = docDetailsList,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            )
        })
        if (either is Either.Left) {
            sendEvent(Event.ProcessPallet.Fail(either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(result.toString())
            sendEvent(Event.ProcessPallet.Finished)
            handleProcessPalletResult(result)
        }
    }

    // Назначение: Обрабатывает результаты обработки паллеты
    private suspend fun handleProcessPalletResult(result: DocProcessPalletUseCase.Result) {
        // Selected arts go through the scope step, not as an RFID scan; rows to compare commit the
        // first row; unknown arts go to their own step; Egais pallets and None end the chain.
        when (result) {
            is DocProcessPalletUseCase.Result.ProcessScopeOfSelectedArts -> {
                processScopeOfSelectedArts(
                    docDetailsList = result.docDetailsList,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo,
                    isRfidScan = false
                )
            }

            is DocProcessPalletUseCase.Result.NeedToCompareArts -> {
                // first() throws NoSuchElementException on an empty list.
                commitStep(
                    result.docDetailsList.first(),
                    result.barcodeArgs,
                    result.scanInfo
                )
            }

            is DocProcessPalletUseCase.Result.ProcessUnknownComparedArts -> {
                processUnknownComparedArts(
                    docDetailsList = result.docDetailsList,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }

            is DocProcessPalletUseCase.Result.ProcessEgaisPallet -> Unit

            is DocProcessPalletUseCase.Result.None -> Unit
        }
    }

    // Назначение: Инициализирует обработку неизвестных сопоставленных артикулов.
    private suspend fun processUnknownComparedArts(
        docDetailsList: List<DocDetails>,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs,
    ) {
        sendEvent(Event.ProcessUnknownComparedArts.InProcess)

        val either = withIo(block = {
            processUnknownComparedArtsWork(
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs,
                docDetailsList = docDetailsList
            )
        })
        if (either is Either.Left) {
            sendEvent(Event.ProcessUnknownComparedArts.Fail(either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(result.toString())

            sendEvent(Event.ProcessUnknownComparedArts.Finished)

            handleProcessUnknownComparedArtsResult(result)
        }
    }

    // Назначение: Обрабатывает результаты обработки неизвестных сопоставленных артикулов.
    private suspend fun handleProcessUnknownComparedArtsResult(result: DocProcessUnknownComparedArtsUseCase.Result) {
        // Arts to insert go to insertAndCheckSelectedArts with the updated list; a wait for a
        // PDF417 scan commits the pallet rows without selective check; None ends the chain.
        when (result) {
            is DocProcessUnknownComparedArtsUseCase.Result.InsertAndCheckSelectedArts -> {
                insertAndCheckSelectedArts(
                    docDetailsList = result.docDetailsList,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo,
                    updatedSelectedArts = result.updatedDetailsList
                )
            }

            is DocProcessUnknownComparedArtsUseCase.Result.ShowWaitScanPdf417 -> {
                commitStepWithPalletDetails(
                    palletDetails = result.docDetailsList,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo,
                    isSelectiveCheck = false
                )
            }

            is DocProcessUnknownComparedArtsUseCase.Result.None -> Unit
        }
    }

    // Назначение: Добавляет и проверяет выбранные артикулы, затем проверяет паллету задания.
    private suspend fun insertAndCheckSelectedArts(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
        updatedSelectedArts: List<DocDetails>,
    ) {
        // Inserts the rows, then checks the pallet against the task.
        sendEvent(Event.InsertAndCheckSelectedArts.InProcess)

        val either = withIo(block = {
            insertAndCheckSelectedArtsWork(
                docDetailsList = docDetailsList,
                updatedSelectedArts = updatedSelectedArts
            )
        })
        if (either is Either.Left) {
            sendEvent(Event.InsertAndCheckSelectedArts.Fail(either.a))
        }
        if (either is Either.Right) {
            val result = either.b
            Logger.logcatIfDebug(result.toString())

            sendEvent(Event.InsertAndCheckSelectedArts.Finished)

            // The task check gets updatedSelectedArts passed into this call, not anything from the
            // insert result.
            checkTaskPallet(
                docDetailsList = updatedSelectedArts,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo
            )
        }
    }

    // First of the pallet checks: task, then limit, then insert the rows or commit the step.
    private suspend fun checkTaskPallet(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        sendEvent(Event.CheckTaskPalletArts.InProcess)

        val either = withIo {
            checkTaskPalletWork(docDetailsList, barcodeArgs, scanInfo)
        }
        if (either is Either.Left) {
            sendEvent(Event.CheckTaskPalletArts.Fail(either.a))
        }
        // After a Left this returns, so no dialog or next step follows.
        if (either !is Either.Right) return

        val result = either.b
        Logger.logcatIfDebug(result.toString())
        sendEvent(Event.CheckTaskPalletArts.Finished)

        // Only the limit branch passes on the original barcode and scan info; both dialog branches
        // use the result's.
        when (result) {
            is DocCheckPalletByTaskUseCase.Result.CheckPalletByLimit -> {
                // The original scan info and barcode args are passed on, not the ones from the result
                checkLimitPallet(
                    docDetailsList = result.docDetailsList,
                    barcodeArgs = barcodeArgs,
                    scanInfo = scanInfo
                )
            }

            is DocCheckPalletByTaskUseCase.Result.ShowDialogCheckTaskPalletArts -> {
                // The rows' task flag comes from the result, and the pack is marked as being in
                // the task.
                sendEvent(
                    Event.NeedCommitPalletTaskExceed(
                        docDetailsList = result.docDetailsList,
                        scanInfo = result.scanInfo,
                        barcodeArgs = result.barcodeArgs,
                        isRowsHasTask = result.isHasTask,
                        isPackHasTask = true
                    )
                )
            }
            is DocCheckPalletByTaskUseCase.Result.ShowDialogCheckTaskPallet -> {
                // Neither the rows nor the pack are marked as being in the task.
                sendEvent(
                    Event.NeedCommitPalletTaskExceed(
                        docDetailsList = result.docDetailsList,
                        scanInfo = result.scanInfo,
                        barcodeArgs = result.barcodeArgs,
                        isRowsHasTask = false,
                        isPackHasTask = false
                    )
                )
            }
            else -> {}
        }
    }

    // The user accepted the task exceed for the pallet; the chain goes on to the limit check.
    override fun onCommitTaskExceedPallet(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        launchOnMain {
            checkLimitPallet(
                docDetailsList = docDetailsList,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo
            )
        }
    }

    // A limit exceed asks the user; a pass goes on to insert the rows or commit the step.
    private suspend fun checkLimitPallet(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        sendEvent(Event.CheckLimitPalletArts.InProcess)

        val either = withIo {
            checkLimitPalletWork(docDetailsList, barcodeArgs, scanInfo)
        }
        if (either is Either.Left) {
            sendEvent(Event.CheckLimitPalletArts.Fail(either.a))
        }
        // After a Left this returns, so no dialog or next step follows.
        if (either !is Either.Right) return

        val result = either.b
        Logger.logcatIfDebug(result.toString())
        sendEvent(Event.CheckLimitPalletArts.Finished)

        when (result) {
            is DocCheckPalletByLimitUseCase.Result.ShowDialogCheckLimitPalletArts -> {
                sendEvent(
                    Event.NeedCommitPalletLimitExceed(
                        docDetailsList = result.docDetailsList,
                        scanInfo = result.scanInfo,
                        barcodeArgs = result.barcodeArgs,
                    )
                )
            }
            is DocCheckPalletByLimitUseCase.Result.ShowNextStepOrInsertPalletRows -> {
                showNextStepOrInsertPalletRows(
                    docDetailsList = result.docDetailsList,
                    barcodeArgs = result.barcodeArgs,
                    scanInfo = result.scanInfo
                )
            }
            else -> {}
        }
    }

    // The user accepted the limit exceed; the limit check is skipped and the rows go on to be
    // inserted or committed.
    override fun onCommitLimitExceedPallet(
        docDetailsList: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    ) {
        launchOnMain {
            showNextStepOrInsertPalletRows(
                docDetailsList = docDetailsList,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo
            )
        }
    }

    // Three outcomes: commit with pallet rows, commit with selective check, or insert the pallet
    // rows.
    private suspend fun showNextStepOrInsertPalletRows(
        docDetailsList: List<DocDetails>, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo
    ) {
        val settings = doc.getSettingsByType(docInfo.operationType)
        // True when the cell is entered after the art and cells are in use.
        val hasUseCellsAfterArtMode = settings.enterCellType == EnterCellType.AFTER_ART &&
                settings.useCellMode != UseCell.NONE
        // True for marking documents whose EAN scan type is DISABLE or MARK_ART when every row
        // carries one of the two special art ids. all() is true for an empty list, so an empty
        // list also qualifies in such documents.
        val hasOnlyUnexpectedEanScan =
            doc.template.markingSettings.isMarkingsDoc
                    && doc.template.markingSettings.eanScanType in arrayOf(
                MarkEanScanType.DISABLE, MarkEanScanType.MARK_ART
            )
                    && docDetailsList.all { it.art?.id in arrayOf(Constants.NULL_ART_ID, Constants.MARKING_ART_ID) }

        /** Когда сканируемый короб или упаковка находится в задании.*/
        val boxOrPack = barcodeArgs?.barcode ?: ""
        // The && stops early, so the IO query in hasBoxOrPackInTask runs only when selective pack
        // checking is not NOT_CHECK. A null barcodeArgs is queried as an empty string.
        val isBoxOrPackInTask = doc.template.selectiveCheckPackMode != SelectiveCheckPackMode.NOT_CHECK &&
                hasBoxOrPackInTask(boxOrPack)

        // This branch wins even when the pack is also in the task.
        if (hasUseCellsAfterArtMode || hasOnlyUnexpectedEanScan) {
            scanInfo.isUplScanned = true
            commitStepWithPalletDetails(
                palletDetails = docDetailsList,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                isSelectiveCheck = false,
            )
        } else if (isBoxOrPackInTask) {
            // Only this branch stores the pack in docInfo before committing.
            scanInfo.isUplScanned = true
            // The box or pack barcode is applied to docInfo with null as the second argument.
            docInfo.applyPack(boxOrPack, null)
            commitStepWithPalletDetails(
                palletDetails = docDetailsList,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                isSelectiveCheck = true,
            )
        } else {
            // Neither condition holds, so the pallet rows are inserted directly.
            insertPalletRows(
                docDetailsList = docDetailsList, barcodeArgs = barcodeArgs, scanInfo = scanInfo
            )
        }
    }

    // Success goes on to the place quantity check, InsertRow inserts at once, the two exceeds ask
    // the user, and other results end the chain.
    private suspend fun handleCheckTaskResult(result: DocDetailCheckTaskUseCase.Result) {
        when (result) {
            is DocDetailCheckTaskUseCase.Result.Success ->
                checkPlaceQty(result.docDetails, result.barcodeArgs, result.scanInfo)

            is DocDetailCheckTaskUseCase.Result.InsertRow -> insertRow(
                result.docDetails, result.barcodeArgs, result.scanInfo
            )

            is DocDetailCheckTaskUseCase.Result.NeedCommitExceed -> sendEvent(
                Event.NeedCommitTaskExceed(
                    result.docDetails, result.scanInfo, result.barcodeArgs
                )
            )

            is DocDetailCheckTaskUseCase.Result.NeedCommitUnitExceed -> sendEvent(
                Event.NeedCommitUnitTaskExceed(
                    result.docDetails, result.scanInfo, result.barcodeArgs
                )
            )

            else -> Unit
        }
    }

    // Success commits the step; an exceed asks the user and carries the actual selected quantity;
    // other results end the chain.
    private suspend fun handleCheckLimitResult(result: DocDetailCheckLimitUseCase.Result) {
        when (result) {
            is DocDetailCheckLimitUseCase.Result.Success ->
                commitStep(result.docDetails, result.barcodeArgs, result.scanInfo)

            is DocDetailCheckLimitUseCase.Result.NeedCommitExceed -> sendEvent(
                Event.NeedCommitLimitExceed(
                    result.docDetails, result.scanInfo, result.barcodeArgs, result.actualSelectedQty
                )
            )

            else -> Unit
        }
    }

    // Ends a usual scan chain by handing the row to the UI; the collect type defaults to USUAL and
    // is KIT only from the kit check.
    internal suspend fun commitStep(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
        collectType: DocStepCollectDetails.Type = DocStepCollectDetails.Type.USUAL
    ) {
        sendEvent(
            Event.CommitStep(
                docDetails = docDetails,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                collectDetails = DocStepCollectDetails(collectType),
            )
        )
    }

    // Ends a pallet chain; isSelectiveCheck is true only when the scanned box or pack is in the
    // task.
    private suspend fun commitStepWithPalletDetails(
        palletDetails: List<DocDetails>,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
        isSelectiveCheck: Boolean,
    ) {
        sendEvent(
            Event.CommitStepWithPalletDetails(
                palletDetails = palletDetails,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                isSelectiveCheck = isSelectiveCheck,
            )
        )
    }

    // The !! requires barcodeArgs to be non-null; a null throws NullPointerException.
    private suspend fun requestCommitCrptMismatches(
        crptResult: CrptDocResult, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo
    ) {
        sendEvent(
            Event.RequestCommitCrptMismatches(
                crptResult = crptResult,
                barcodeArgs = barcodeArgs!!,
                scanInfo = scanInfo,
            )
        )
    }

    // Only informs; handleKmHandlingScannedBarcodeWithCrptCheckResult commits the mismatches after
    // it.
    private suspend fun notifyInnCheckNotSupported() {
        sendEvent(Event.NotifyInnCheckNotSupported)
    }

    // Ends the chain by handing one row to the UI for insertion.
    private suspend fun insertRow(
        docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo
    ) {
        sendEvent(
            Event.InsertRow(
                docDetails = docDetails, barcodeArgs = barcodeArgs, scanInfo = scanInfo
            )
        )
    }

    // Ends the pallet chain by handing all its rows to the UI for insertion.
    private suspend fun insertPalletRows(
        docDetailsList: List<DocDetails>, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo,
    ) {
        sendEvent(
            Event.InsertPalletRows(
                docDetailsList = docDetailsList, barcodeArgs = barcodeArgs, scanInfo = scanInfo
            )
        )
    }

    // Waits for the user, who answers through createArt or bindBarcodeToArt.
    private suspend fun requestCreateNewArt(
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo,
        isAllowBarcodeBinding: Boolean,
        isAllowArtCreating: Boolean,
    ) {
        sendEvent(
            Event.RequestCreateNewArt(
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                isAllowBarcodeBinding = isAllowBarcodeBinding,
                isAllowArtCreating = isAllowArtCreating,
            )
        )
    }

    // Waits for the user, who answers through onDocDetailFromListSelected.
    private suspend fun requestSelectArt(
        list: List<DocDetails>, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo
    ) {
        sendEvent(
            Event.RequestSelectArt(
                list = list, barcodeArgs = barcodeArgs, scanInfo = scanInfo
            )
        )
    }

    // Waits for the user, who answers through onDeleteArtInDoc.
    private suspend fun requestDeleteArtInDoc(
        docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?
    ) {
        sendEvent(
            Event.RequestDeleteArtInDoc(
                docDetails = docDetails, scanInfo = scanInfo, barcodeArgs = barcodeArgs
            )
        )
    }

    //region Take photo
    // ******************************************************************************************
    override fun prepareToTakePhoto(artId: String) {
        // The image is prepared on IO; on success it is kept in createdImage and its path is sent
        // as a file for the camera.
        launchOnMain {
            sendEvent(Event.TakePhoto.InProcess)

            when (val prepareEither = withIo { prepareToTakePhotoIo(artId) }) {
                is Either.Left -> sendEvent(Event.TakePhoto.Fail(prepareEither.a))
                is Either.Right -> {
                    // Kept so handleTakePhotoResult can save it once the camera reports back.
                    createdImage = prepareEither.b
                    sendEvent(Event.TakePhoto.Success(prepareEither.b.path.toFile()))
                }
            }
        }
    }

    // A taken photo is saved from createdImage; if nothing was prepared, nothing happens.
    override fun handleTakePhotoResult(isTaken: Boolean) {
        if (isTaken) {
            createdImage?.let { createPhoto(it) }
        } else {
            // A cancelled photo drops the prepared image without saving it.
            createdImage = null
        }
    }
    // ******************************************************************************************
    //endregion

    private fun createPhoto(image: Image) {
        // Saves on IO. A Left sends Fail and stops; a Right sends Finish with the boolean result.
        launchOnMain {
            sendEvent(DocDetailListViewModel.DocDetailEvent.Operations.SavePhoto.InProcess)
            val result = withIo {
                savePhoto(image)
            }
            when (result) {
                is Either.Left -> {
                    sendEvent(
                        DocDetailListViewModel.DocDetailEvent.Operations.SavePhoto.Fail(
                            result.a
                        )
                    )
                }
                else -> Unit
            }
            // Leaves the coroutine after a Left, so no reload follows a failed save.
            if (result !is Either.Right) return@launchOnMain

            val res = result.b

            sendEvent(
                DocDetailListViewModel.DocDetailEvent.Operations.SavePhoto.Finish(
                    result.b
                )
            )

            // Reload the article images only when the photo was actually saved
            if (res) {
                // Reloads the art's images so the new photo appears.
                loadArtWithImages(image.artID)
            }
        }
    }

    // Loads on IO; a Left sends Fail and stops, and a Right sends Finish followed by the art and
    // its images.
    private suspend fun loadArtWithImages(artId: String) {
        sendEvent(
            DocDetailListViewModel.DocDetailEvent.Operations.LoadMainImage.InProcess
        )

        val result = withIo {
            LoadArtWithImages(this@DocFilterViewModelImpl, artId)()
        }
        when (result) {
            is Either.Left -> {
                sendEvent(
                    DocDetailListViewModel.DocDetailEvent.Operations.LoadMainImage.Fail(
                        result.a
                    )
                )
            }
            else -> Unit
        }
        if (result !is Either.Right) return

        val res = result.b
        sendEvent(
            DocDetailListViewModel.DocDetailEvent.Operations.LoadMainImage.Finish
        )
        // A null image list is sent as an empty list.
        sendEvent(
            DocDetailListViewModel.DocDetailEvent.ArtImagesLoaded(
                art = res.art,
                images = res.images ?: emptyList()
            )
        )
    }

    // Only sends the event; the mode itself changes in onFastScanModeChanged.
    override fun changeFastScanMode(isEnabled: Boolean) {
        launchOnMain {
            sendEvent(
                event = DocFilterViewModel.Event.FastScanMode.ChangeFastScanMode(
                    isEnabled = isEnabled
                )
            )
        }
    }

    // Only sends the event; the flag itself changes in onUseUsersFiltersChanged.
    override fun changeIsUseUserFilters(isEnabled: Boolean) {
        launchOnMain {
            sendEvent(DocFilterViewModel.Event.ChangeIsUseUserFilters(isEnabled))
        }
    }

    // INSERT uses the insert settings; every other operation type uses the select settings.
    override fun isUsePackConditionVisible(): Boolean {
        val usePackMode = when (docInfo.operationType) {
            OperationType.INSERT -> doc.template.insertSettings
            else -> doc.template.selectSettings
        }.usePackMode

        return usePackMode != UsePack.NOT_USE
    }

    override fun isUsePackConditionEnabled(): Boolean {
        return settingsManager.template().usePackConditionInDoc
    }

    // Saves the setting in the template settings, then tells listeners on the event bus.
    override fun onUsePackConditionChanged(isEnabled: Boolean) {
        val currentSettings = settingsManager.template()
        currentSettings.usePackConditionInDoc = isEnabled
        settingsManager.saveTemplate(currentSettings)
        docEventBus.sendEvent(DocEvent.UsePackConditionChanged)
    }

    // Starts the change-quantity chain: verify, check the task for the new quantity, then commit
    // and insert the row or ask the user.
    override fun onArtQuantityChanged(qty: Float, docDetails: DocDetails) {
        launchOnMain {
            verifyChangedQty(docDetails, qty)
        }
    }

    /**
     * Verifies the changed qty and then calls [checkTaskForChangedQty]
     * to complete the change qty flow.
     */
    private suspend fun verifyChangedQty(docDetails: DocDetails, qty: Float) {
        // Failure sends Fail and stops; success goes on with a fresh ScanInfo and no barcode.
        sendEvent(DocFilterViewModel.Event.VerifyChangedQty.InProcess)

        val result = withIo { verifyChangedQtyWork(docDetails) }

        result.fold(
            { failure ->
                sendEvent(DocFilterViewModel.Event.VerifyChangedQty.Fail(failure))
            },
            { _ ->
                sendEvent(DocFilterViewModel.Event.VerifyChangedQty.Finished)
                // To verify all requirements for this operation
                val scanInfo = ScanInfo()
                checkTaskForChangedQty(
                    docDetails = docDetails,
                    barcodeArgs = null,
                    scanInfo = scanInfo,
                    changedQty = qty
                )
            }
        )
    }

    /**
     * Checks the task for the changed qty. The result either inserts the row
     * or asks to commit the task exceed.
     */
    private suspend fun checkTaskForChangedQty(
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs? = null,
        scanInfo: ScanInfo,
        changedQty: Float
    ) {
        // Uses the same CheckTask events as the scan chain, so those events can come from either
        // chain.
        sendEvent(DocFilterViewModel.Event.CheckTask.InProcess)

        val result = withIo {
            checkTaskForChangedQtyWork(
                docDetails = docDetails,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs,
                qty = changedQty
            )
        }

        result.fold(
            { failure ->
                sendEvent(DocFilterViewModel.Event.CheckTask.Fail(failure))
            },
            { r ->
                Logger.logcatIfDebug(r.toString())
                sendEvent(DocFilterViewModel.Event.CheckTask.Finished)
                handleCheckTaskForChangeQtyResult(r)
            }
        )
    }

    // InsertRow commits the new quantity; NeedCommitExceed asks the user, whose confirmation
    // arrives through onCommitTaskExceedForChangeQty; other results end the chain.
    private suspend fun handleCheckTaskForChangeQtyResult(r: DocDetailCheckTaskForChangeQtyUseCase.Result) {
        if (r is DocDetailCheckTaskForChangeQtyUseCase.Result.InsertRow) {
            onCommitChangeQty(
                docDetails = r.docDetails,
                scanInfo = r.scanInfo,
                barcodeArgs = r.barcodeArgs,
                changedQty = r.changedQty
            )
        }

        if (r is DocDetailCheckTaskForChangeQtyUseCase.Result.NeedCommitExceed) {
            sendEvent(
                DocFilterViewModel.Event.NeedCommitTaskExceedForChangeQty(
                    changedQty = r.changedQty,
                    docDetails = r.docDetails,
                    scanInfo = r.scanInfo,
                    barcodeArgs = r.barcodeArgs
                )
            )
        }
    }

    /**
     * Commits the changed qty and inserts the row
     */
    private suspend fun onCommitChangeQty(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
        changedQty: Float,
    ) {
        // The quantity is written onto the row only after the commit work succeeds; a failure
        // leaves the row unchanged.
        sendEvent(DocFilterViewModel.Event.OnCommitChangeQty.InProcess)

        val result = withIo { onCommitChangeQtyWork(docDetails) }
        result.fold(
            { failure ->
                sendEvent(DocFilterViewModel.Event.OnCommitChangeQty.Fail(failure))
            },
            { _ ->
                sendEvent(DocFilterViewModel.Event.OnCommitChangeQty.Finished)

                // All info satisfied - can insert row;
                docDetails.apply {
                    // The row is changed in place: the new quantity, and isSend false, before it
                    // is handed on for insertion.
                    qty = changedQty
                    isSend = false
                }
                insertRow(docDetails, barcodeArgs, scanInfo)
            }
        )
    }

    // The job is kept in cancelRowJob. On success, listeners on the event bus are told before the
    // previous row is checked again.
    override fun cancelRowByBarcode(fullBarcode: String?, boxOrPalletBarcode: String?) {
        cancelRowJob = launchOnMain {
            sendEvent(Event.CancelRow.InProcess)
            val result = withIo {
                DocFilterCancelRowByBarcode(this@DocFilterViewModelImpl, boxOrPalletBarcode, fullBarcode)()
            }
            if (result is Either.Left) {
                sendEvent(Event.CancelRow.Fail(result.a))
            }
            if (result is Either.Right) {
                sendEvent(Event.CancelRow.Finished)
                docEventBus.sendEvent(DocEvent.RowCanceledByBarcode)
                // Updates the kept previous row after the cancel, since its logs may have changed.
                checkPreviousDocDetails()
            }
        }
    }

    // Nothing happens when docInfo has no previous row.
    private suspend fun checkPreviousDocDetails() {
        val prevDD = docInfo.previousDocDetails ?: return
        // The verify result is not used; the call runs for its effect on the row before the row is
        // stored again. The pack argument is boxPack, or pack when boxPack is empty.
        withIo {
            docVerifyDocDetailQtyUseCase.run(
                DocVerifyDocDetailQtyUseCase.Params(
                    prevDD,
                    null,
                    doc.template,
                    docInfo.operationType,
                    docInfo.getDocOutIdListIfParent(doc),
                    docInfo.cell?.barcode,
                    docInfo.tare?.barcode,
                    prevDD.barcode.unitId,
                    prevDD.boxPack.ifEmpty { prevDD.pack },
                    true,
                    true,
                    true,
                    false,
                    collectedKit = docInfo.collectedKit
                )
            )
        }
        // The row is stored again and broadcast so listeners show its latest state.
        docInfo.savePreviousDocDetails(prevDD)
        docEventBus.sendEvent(DocEvent.LastScanInfoChanged(prevDD))
    }

    // A Left from the query counts as false, so a failed query treats the box or pack as not in
    // the task.
    private suspend fun hasBoxOrPackInTask(boxOrPack: String): Boolean = withIo {
        val result = hasBoxOrPackInTaskUseCase.run(
            HasBoxOrPackInTaskUseCase.Params(
                doc.outID,
                docInfo.operationType,
                boxOrPack
            )
        )
        when (result) {
            is Either.Left -> false
            is Either.Right -> result.b
        }
    }

    // While the RFID queue has barcodes it takes over; only when it is empty does the base class
    // handle the barcode queue.
    override fun processBarcodeFromQueue(event: DocDetailListViewModel.Event) {
        if(rfidScanManager.hasBarcodesInQueue()) {
            // The two event sets do not overlap, so one event either takes the next RFID barcode,
            // releases the queue, or does neither.
            if (isProcessNextScannerEvent(event))
                rfidScanManager.nextBarcode()
            if (isReleaseScannerEvent(event))
                rfidScanManager.releaseQueue()
        }else {
            super.processBarcodeFromQueue(event)
        }
    }

    // The event itself is not read; any error stops the camera from opening again.
    fun onErrorEvent(event: DocDetailListViewModel.Event) {
        docCameraState.applyIsCanOpenCameraAgain(false)
    }

    // The remote load runs on IO if needed, then the pager is refreshed whatever the result.
    // Finished is sent before Fail, so a failed load gives both events.
    override fun refreshTask() {
        launchOnMain {
            sendEvent(Event.RefreshTask.InProcess)
            val result = withIo {
                loadDocDataIfNeed()
            }
            pagerAdapter?.refresh()
            sendEvent(Event.RefreshTask.Finished)
            if (result is Either.Left) {
                sendEvent(Event.RefreshTask.Fail(result.a))
            }
        }
    }

    // When remote loading is not needed this returns Right(None) without any call.
    internal suspend fun loadDocDataIfNeed(): Either<Failure, UseCase.None> =
        if (isNeedLoadDataFromRemote()) {
            loadDocDataFromRemote()
        } else {
            toRight(UseCase.None)
        }

    // The data from the use case is dropped; a Right becomes Right(None).
    private suspend fun loadDocDataFromRemote(): Either<Failure, UseCase.None> {
        val result = loadDocDataFromRemoteUseCase
            .run(
                LoadDocDataFromRemoteUseCase.Params(
                    docOutId = doc.outID,
                    isUsingChildDocOfParentDoc = docInfo.isUsingChildDocOfParentDoc,
                    childDocOfParentDocId = docInfo.usingChildDocOfParentDocId,
                )
            )
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(UseCase.None)
        }
    }

    // Remote loading needs all three: a document not in offline mode, the online license, and
    // online accounting exchange.
    private fun isNeedLoadDataFromRemote(): Boolean {
        val canUseOnline = licenseProvider.isAllowOnline()
        val isOnlineExchangeMode =
        settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE

        return !doc.isOfflineMode &&
                canUseOnline &&
                isOnlineExchangeMode
    }

    // In kit mode with a kit being collected, the kit is exited instead of allowing the exit from
    // the screen.
    override fun requestExit() {
        launchOnMain {
            val settings = doc.getSettingsByType(docInfo.operationType)
        
            val isEnabledKitMode = settings.useKitMode == DocUseKitMode.ENABLED
            val kitInfo = docInfo.kitInfo

            if (isEnabledKitMode && kitInfo != null) {
                exitFromKit()
            } else {
                sendEvent(Event.Exit.Allow)
            }
        }
    }

    // Packs the row, barcode, scan info, marking flag and optional quantity into a KitInfo and
    // sends it to the UI.
    override fun collectKit(docDetails: DocDetails, barcodeArgs: BarcodeArgs, scanInfo: ScanInfo, qty: Int?, isMarking: Boolean) {
        launchOnMain {
            sendEvent(
                Event.Kit.Collect(
                    DocInfo.KitInfo(
                        details = docDetails,
                        barcodeArgs = barcodeArgs,
                        scanInfo = scanInfo,
                        isMarking = isMarking,
                        qty = qty
                    )
                )
            )
        }
    }

    // Only sends Kit.Exit; clearing docInfo.kitInfo is left to the receiver.
    override fun exitFromKit() {
        launchOnMain {
            sendEvent(Event.Kit.Exit)
        }
    }

    // The flag passed to the base is true only in kit mode, for a row whose art type is KIT, while
    // no kit is being collected (isKitMode is true when kitInfo is null).
    override fun requestClearDetailLogs(docDetails: DocDetails) {
        val useKitMode =
            doc.getSettingsByType(docInfo.operationType).useKitMode == DocUseKitMode.ENABLED
        val isKitType = docDetails.art?.type == ArtType.KIT
        val isKitMode =
            docInfo.kitInfo == null
        super.requestClearDetailLogs(docDetails, useKitMode && isKitType && isKitMode)
    }

    // Same three conditions as requestClearDetailLogs, plus a non-null art id.
    override fun clearArtDetailsLogs(
        docDetail: DocDetails,
        deleteArtFromDocType: DeleteArtFromDocType,
        forceDeleteServerLogs: Boolean,
    ) {
        val useKitMode =
            doc.getSettingsByType(docInfo.operationType).useKitMode == DocUseKitMode.ENABLED
        val isKitType = docDetail.art?.type == ArtType.KIT
        val isKitMode =
            docInfo.kitInfo == null
        val artId = docDetail.art?.id
        if (useKitMode && isKitType && isKitMode && artId != null) {
            // All conditions hold: logs are cleared by art id and serial through the overload that
            // takes them, with true as its last argument.
            clearArtDetailsLogs(artId, docDetail.sn, deleteArtFromDocType, forceDeleteServerLogs, true)
        } else {
            super.clearArtDetailsLogs(docDetail, deleteArtFromDocType, forceDeleteServerLogs)
        }
    }

    // Runs on IO; images are deleted at once only when automatic deletion is on and the wait is
    // zero days, and the use case result is not used.
    override fun deleteArtImagesIfNeed(artId: String) {
        launchOnIo {
            if (settingsManager.general().isNeedAutoDeleteArtImages &&
                settingsManager.general().daysBeforeAutoDeleteArtImages == 0) {
                deleteArtImagesUseCase.run(
                    DeleteArtImagesUseCase.Params(
                        artId = artId
                    )
                )
            }
        }
    }

    // Stores the text, then reloads the list so the new search applies.
    override fun setSearchText(searchText: String) {
        this.searchText = searchText
        reloadItems()
    }
}
