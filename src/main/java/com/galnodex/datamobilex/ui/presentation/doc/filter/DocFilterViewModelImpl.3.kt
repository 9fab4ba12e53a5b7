package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.paging.PagingData
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.ScanQueueEvent
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.datasource.PagerAdapter
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import com.galnodex.datamobilex.domain.interactors.arts.GetArtWithImagesUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailRequestOpenFastAccessUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailRequestPrintUseCase
import com.galnodex.datamobilex.domain.interactors.doc.ReplaceTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailAcceptTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailChangePriceUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteArtFromDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeletePositionUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailManualEnterArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailSavePhotoUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.GetLocalSelectedArtQuantityUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.menu.GetDocDetailMenuListItemsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.LoadDocFormsByDocDetailUseCase
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrinterTemplatesUseCase
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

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
class DocFilterViewModelImpl(
    override val doc: Doc,
    override val docInfo: DocInfo,
    override val docEventBus: DocEventBus,
    override val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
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
    override val replaceTaskUseCase: ReplaceTaskUseCase,
    override val getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase,
) : DocFilterViewModel() {
    // This starts empty, so the list holds no quick actions until it is reassigned.
    override var quickActions: List<DocArtQuickActionSettingsEntity> = emptyList()

    private var isUseUserFilters: Boolean = false

    // This is always true here, so barcode scans go through the scan manager queue that init()
    // unfreezes.
    override val useQueueBarcodeScan = true

    // This is null until an adapter is assigned. It is destroyed and reset to null in onCleared().
    private var pagerAdapter: PagerAdapter<DocDetails>? = null


    /**
     * Flow data of DocDetails list
     */
    override var docDetailsFlow: Flow<PagingData<DocDetails>>? = null

    // The flow is read from scanManager once, during construction, and the same instance is
    // exposed for the life of this view model.
    override val rfidEventFlow: SharedFlow<ScanQueueEvent> = scanManager.rfidEventFlowImpl


    // Matching uses the exact runtime class of the event, so a subclass of a listed event class
    // does not match. The set is rebuilt on every call.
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

    // These are the commit-exceed prompts, the requests to create or select an art, and a
    // successful photo.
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

    // LastScanInfoChanged is also in the ignore set, so that one event answers true to both
    // checks.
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

    // Every failure event in the process-next set is also listed here, so those failures are
    // reported as errors and still let the next scanner event through.
    override fun isErrorEvent(event: DocDetailListViewModel.Event): Boolean {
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

    private fun getFilterType(): DMDocFilters {
        return doc.getFilterTypeByTask(docInfo.operationType)
    }

    private fun isAllowsTaskCheckByLicense(): Boolean {
        return licenseProvider.isAllowsTaskCheck()
    }

    // Images need both conditions: the general photo setting must not be NOT_LOAD, and the license
    // must allow work with images. If either one fails, the result is false.
    fun isImageAllowed(): Boolean {
        return settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD
                && licenseProvider.isAllowWorkWithImages
    }

    // The base cleanup runs first. The adapter is then destroyed and its reference is dropped. The
    // safe call covers the case where no adapter was ever created, and nulling it keeps a second
    // pass from touching a destroyed adapter.
    override fun onCleared() {
        super.onCleared()
        // Release the paging flow and the pager adapter
        docDetailsFlow = null
        pagerAdapter?.destroy()
        pagerAdapter = null
    }

    // The queue is unfrozen synchronously, before the coroutine below is launched. Scans can
    // therefore be queued before InfoLoaded or the filter data arrive.
    override fun init() {
        super.init()
        // Разблокируем очередь
        scanManager.unfreezeQueue()

        // Order inside the coroutine: InfoLoaded is sent first, then LoadFilterData, then the flag
        // is copied from the template, and only then is loadFilterData() called.
        launchOnMain {
            // Инфа для UI о лицензии и доступе
            sendEvent(
                Event.InfoLoaded(
                    isAllowWorkWithCells = licenseProvider.isAllowWorkWithCells,
                    isAllowWorkWithPack = isPackAllowed(doc.getSettingsByType(docInfo.operationType)),
                    isAllowWorkWithImages = isImageAllowed(),
                    isAllowPrinting = userRightsProvider.isAllowPrint() && licenseProvider.isAllowPrinting,
                    operation = getFavoriteOperation()
                )
            )
            // Событие загрузки данных фильтров
            sendEvent(Event.LoadFilterData)
            // This stays false until the coroutine reaches this line, so any read made before that
            // sees false, not the template value.
            isUseUserFilters = doc.template.isUseUserFilters

            // LOAD DATA
            loadFilterData()
        }
    }

}
