package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import android.hardware.Camera
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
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
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import java.io.File

// Members of this class used here and declared elsewhere in it:
//   suspend fun sendEvent(event: Event)
//   abstract class Operations : DocDetailEvent
//   abstract class AdditionalForms : DocDetailEvent.Operations
//   abstract class TakeImage : DocDetailEvent.Operations
//   class RequestAdditionalRowForm : DocDetailEvent
//   class RequestDocDetailTakePhoto : DocDetailEvent
//   class DocDetailPhoto
abstract class DocDetailListViewModel :
    DocBaseViewModel<DocDetailListViewModel.Event>() {

    abstract val docInfo: DocInfo
    abstract val doc: Doc?

    //region USE_CASE
    protected abstract val settingsManager: SettingsManager
    protected abstract val userRightsProvider: UserRightsProvider

    protected abstract val loadDocFormsByDocDetailUseCase: LoadDocFormsByDocDetailUseCase
    protected abstract val getDocDetailMenuListItemsUseCase: GetDocDetailMenuListItemsUseCase
    protected abstract val getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase
    protected abstract val getArtWithImagesUseCase: GetArtWithImagesUseCase

    protected abstract val docDetailSavePhotoUseCase: DocDetailSavePhotoUseCase
    protected abstract val docEventBus: DocEventBus
    protected abstract val localStorageRepository: LocalStorageRepository
    protected abstract val docDetailManualEnterArtUseCase: DocDetailManualEnterArtUseCase
    protected abstract val getLocalSelectedArtQuantityUseCase: GetLocalSelectedArtQuantityUseCase
    protected abstract val docDetailDeletePositionUseCase: DocDetailDeletePositionUseCase
    protected abstract val docDetailChangePriceUseCase: DocDetailChangePriceUseCase
    protected abstract val docDetailRequestPrintUseCase: DocDetailRequestPrintUseCase
    protected abstract val deleteTaskUseCase: DocDetailDeleteTaskUseCase
    protected abstract val acceptTaskUseCase: DocDetailAcceptTaskUseCase
    protected abstract val replaceTaskUseCase: ReplaceTaskUseCase
    protected abstract val docDetailRequestOpenFastAccessUseCase: DocDetailRequestOpenFastAccessUseCase
    protected abstract val deleteArtFromDocUseCase: DocDetailDeleteArtFromDocUseCase
    //endregion

    private var preparedDocDetailsPhotoData: DocDetailPhoto? = null
    abstract var quickActions: List<DocArtQuickActionSettingsEntity>

    /**
     * Called with the locally selected quantity, so the implementation can decide how to delete
     * the log for a kit or a plain article.
     */
    abstract fun onDeleteLogFromDocRequestFinished(localSelectedQuantity:Float, docDetails: DocDetails, isKit:Boolean)
    abstract fun onDeleteTaskFinished(isSuccess:Boolean)
    abstract fun onDeletePositionFinished(isSuccess:Boolean)
    abstract fun onAcceptTaskFinished(isSuccess:Boolean)
    abstract fun onChangePriceFinished(isSuccess:Boolean)
    abstract fun onDeleteArtFromDocFinished(isSuccess:Boolean)
    abstract fun onArtQuantityChanged(qty: Float, docDetails: DocDetails)
    /**
     * Called when an article barcode is scanned while a specific row is open.
     */
    abstract suspend fun checkItemOnArtScan(docDetail: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs)

    // ======= EVENTS =======
    interface Event: VMEvent
    /**
     * Being sealed, every subclass must be declared in this file, so a `when` over these events
     * can be exhaustive.
     */
    sealed class DocDetailEvent: Event {
        data class ArtImagesLoaded(
            val art: Art,
            val images: List<ImageData>
        ): DocDetailEvent()
    }


    fun onRequestDocDetailPhoto(docDetails: DocDetails) {
        // Runs on the main dispatcher, so the events below reach the UI in the order they are
        // sent.
        launchOnMain {
            // With no camera on the device, only the failure event is sent, and any photo prepared
            // earlier stays in place.
            if (Camera.getNumberOfCameras() == 0) {
                sendEvent(
                    DocDetailEvent.Operations.TakeImage.Fail(
                        Failure.MainFailure.Hardware.DeviceHasNotCamera
                    )
                )
            } else {
                val image = Image()
                // The row must have an article, because the folder and file name are built from
                // its id.
                image.artID = docDetails.art!!.id
                image.id = docDetails.rowID.toString()
                // The per-article folder is created before the path is handed to the camera, so
                // the capture has an existing directory to write into.
                val subDir = File(localStorageRepository.resourceImagesPath() + "/" + image.artID + "/")
                if(!subDir.exists()){
                    subDir.mkdirs()
                }
                // For example, with images path "/img", article id "42" and row id 7, this gives
                // "/img/42/7.png". The same row always gets the same file path.
                image.path = localStorageRepository.resourceImagesPath() + "/" + image.artID + "/" + image.id+".png"
                // Only one pending photo is kept. A new request replaces the previous one, so the
                // capture result should be matched against this latest row and image.
                preparedDocDetailsPhotoData = DocDetailPhoto(docDetails, image)
                sendEvent(DocDetailEvent.RequestDocDetailTakePhoto(File(image.path)))
            }
        }
    }


    /**
     * This function returns as soon as the coroutine is launched, without waiting for the forms to
     * load. The outcome arrives only through events.
     */
    suspend fun onRequestAdditionalRowForm(
        docOutId: String,
        docDetails: DocDetails,
        docInfo: DocInfo,
        templateId: String
    ) {
        launchOnMain {
            // InProcess is sent before the load. It is always followed by exactly one of Fail or
            // Finish.
            sendEvent(DocDetailEvent.Operations.AdditionalForms.InProcess)
            // The forms are loaded off the main thread. The result is handled back on the main
            // dispatcher.
            withIo { loadAdditionalRowForms(docDetails, docInfo, docOutId, templateId) }
                .either({ failure ->
                    sendEvent(DocDetailEvent.Operations.AdditionalForms.Fail(failure))
                }) { result ->
                    sendEvent(DocDetailEvent.Operations.AdditionalForms.Finish)
                    // Фильтруем список форм, по признаку того, что они вводятся вручную
                    val manualDocForms = result.rowDocForms.filter { it.enterMode == DocFormEnterMode.MANUALLY }
                    // Row ids that already have filled forms are passed along, so the form screen
                    // can tell them apart from new ones.
                    val docDetailsFilledForms = result.logRowIds
                    sendEvent(
                        DocDetailEvent.RequestAdditionalRowForm(
                            manualDocForms,
                            docDetailsFilledForms,
                            docDetails
                        )
                    )
                }
        }
    }

    /**
     * ========= Scanning scenario START =============
     */
    // Выбрали позицию из списка артиклей для ручного ввода кол-ва
    abstract suspend fun onArtForManualEnterChosen(
        art: Art,
        barcode: String,
        scanInfo: ScanInfo = ScanInfo()
    )


    // Получен штрих-код
    abstract suspend fun onBarcodeScanned(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo = ScanInfo(),
        isFromCameraScanner: Boolean = false
    )

    /**
     * When the flag is true, the barcode may also be treated as an unregulated pack.
     */
    abstract suspend fun handleScannedBarcode(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo = ScanInfo(),
        needHandleBarcodeAsUnregulatedPack: Boolean = true,
    )
}
