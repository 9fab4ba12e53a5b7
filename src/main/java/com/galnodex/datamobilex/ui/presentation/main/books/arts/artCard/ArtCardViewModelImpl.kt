/*
 * A view model for an art card screen. `initialize` stores the id, reports the user's rights and
 * then loads the art, followed by its remote rest, images and preview when settings and the
 * license allow them. Each use case runs inside `withIo`, and its `Either` result is split into a
 * failure event and a success event, usually with a log entry. Taking a photo has two phases:
 * `prepareToTakePhoto` keeps the prepared `createdImage`, and `handleTakePhotoResult` either saves
 * it or drops it. RFID and NFC input are turned into `BarcodeArgs` and passed to
 * `onBarcodeScanned`, which keeps its job so that `cancelBarcodeScan` can stop it.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.extensions.toFile
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.interactors.arts.ArtCardBarcodeScanUseCase
import com.galnodex.datamobilex.domain.interactors.arts.GetArtRestFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.GetArtWithCharsUseCase
import com.galnodex.datamobilex.domain.interactors.arts.UpdateArtRestFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.CreateArtImageUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.DeleteArtImagesUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtImagesUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtPreviewImagesUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.TakeImageForArtUseCase
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import kotlinx.coroutines.Job

/**
 * Имплементация [ArtCardViewModel]
 */
class ArtCardViewModelImpl(
    private val settingsManager: SettingsManager,
    internal val createArtImageUseCase: CreateArtImageUseCase,
    internal val artCardBarcodeScanUseCase: ArtCardBarcodeScanUseCase,
    internal val getArtRestFromRemoteUseCase: GetArtRestFromRemoteUseCase,
    internal val updateArtRestFromRemoteUseCase: UpdateArtRestFromRemoteUseCase,
    internal val getArtWithCharsUseCase: GetArtWithCharsUseCase,
    internal val getArtImagesUseCase: GetArtImagesUseCase,
    internal val getArtPreviewImagesUseCase: GetArtPreviewImagesUseCase,
    private val licenseProvider: LicenseProvider,
    private val logger: Logger,
    internal val userRightsProvider: UserRightsProvider,
    internal val takeImageForArtUseCase: TakeImageForArtUseCase,
    private val deleteArtImagesUseCase: DeleteArtImagesUseCase,
) : ArtCardViewModel() {
    /** Id текущего товара*/
    internal lateinit var artId: String

    /** Корутин сканирования ШК*/
    private var barcodeScanJob: Job? = null

    /** Созданное фото*/
    private var createdImage: Image? = null

    /** Признак, что в качестве текущего товара используется родительский*/
    private var parentArt: Boolean = false
    /**
     * Backed by `parentArt`, which starts as false and changes only through `setParentArt`.
     */
    override val isParentArt: Boolean
        get() = parentArt

    /** Установить признак, что в качестве текущего товара используется родительский */
    fun setParentArt(isParentArt: Boolean) {
        parentArt = isParentArt
    }
    /**
     * Read once when the object is built, falling back to an empty string when settings hold no
     * currency, so later settings changes are not picked up.
     */
    override val currency: String = settingsManager.general().currency ?: ""
    /**
     * Copies ten `attr` names and three `additionalPrice` names from the art attribute settings
     * once, at construction.
     */
    override val attributeNames = settingsManager.artAttrs().let {
        Attrs(
            it.attr1, it.attr2, it.attr3, it.attr4, it.attr5, it.attr6, it.attr7,
            it.attr8, it.attr9, it.attr10, it.additionalPrice1, it.additionalPrice2,
            it.additionalPrice3
        )
    }

    /**
     * `artId` is `lateinit`, so every other method that reads it must run after this one, or the
     * read throws `UninitializedPropertyAccessException`.
     */
    override fun initialize(artId: String) {
        this.artId = artId
        logger.writeActionIfEnabled(
            message = "Открыта карточка товара",
            data = artId
        )

        // Both steps share one coroutine, so the rights event is always sent before the `Loading`
        // event of `loadArt`.
        launchOnMain {
            checkUserRights()
            loadArt()
        }
    }

    private suspend fun checkUserRights() {
        sendEvent(
            Event.UserRightsUpdated(
                isAllowViewPrice = userRightsProvider.isAllowViewPrice(),
                isAllowViewRest = userRightsProvider.isAllowViewRest()
            )
        )
    }

    /**
     * The steps run one after another: first the `Loading` event, then the art fetch. If the fetch
     * succeeds, the rest is loaded (online only), then the images are loaded without being shown,
     * and then the preview.
     */
    private suspend fun loadArt() {
        logger.writeActionIfEnabled("Загрузка товара")

        sendEvent(Event.Loading)

        val result = withIo {
            getArtWithCharsUseCase.run(GetArtWithCharsUseCase.Params(artId))
        }

        when (result) {
            is Either.Left -> {
                val failure = result.a
                sendEvent(Event.Failed(failure))

                logger.writeActionIfEnabled(
                    message = "Не удалось загрузить товар",
                    data = failure.exception?.message
                )
                // An early return on failure means that neither the rest nor any images are
                // requested for an art that failed to load.
                return
            }

            is Either.Right -> {
                val artResult = result.b

                logger.writeActionIfEnabled(
                    message = "Товар загружен",
                    data = artResult.art.id
                )

                // The second argument is true only when the loaded art has at least one
                // characteristic.
                sendEvent(Event.ArtLoaded(artResult.art, artResult.artChars.isNotEmpty()))
            }
        }

        if (isOnlineMode()) loadRest()

        // The preview load starts only after the image load has finished, whether that load
        // succeeded or failed.
        if (isCanWorkWithImages()) {
            loadImages(showAfterLoad = false, isLoadFromServer = false)
            loadPreviews()
        }
    }

    /**
     * This is the user-triggered path. It forces a server load and shows the result, and it does
     * nothing when `isCanWorkWithImages` is false.
     */
    override fun loadAndShowImages() {
        launchOnMain {
            if (isCanWorkWithImages()) loadImages(showAfterLoad = true, isLoadFromServer = true)
        }
    }

    private suspend fun loadImages(
        showAfterLoad: Boolean,
        isLoadFromServer: Boolean
    ) {
        logger.writeActionIfEnabled("Загрузка изображений товара")

        sendEvent(Event.Images.Load.InProcess)

        // The setting is read again on every call, so a change takes effect on the next load.
        val typeLoadPhoto = settingsManager.general().typeLoadPhoto

        // `isLoadOnOpen` is true only when the photo load type is `ON_OPEN`; every other type
        // passes false.
        val result = withIo {
            fetchArtImages(
                isLoadFromServer = isLoadFromServer,
                isLoadOnOpen = typeLoadPhoto == TypeLoadPhoto.ON_OPEN
            )
        }

        when (result) {
            is Either.Left -> {
                val failure = result.a

                logger.writeActionIfEnabled(
                    message = "Не удалось загрузить изображения товара",
                    data = failure.exception?.message
                )

                sendEvent(Event.Images.Load.Failed(failure))
            }

            is Either.Right -> {
                val images = result.b

                logger.writeActionIfEnabled(
                    message = "Изображения загружены",
                    data = "кол-во: ${images.size}"
                )

                sendEvent(Event.Images.Load.Finished)

                // `Finished` is always sent on success. `Show` follows only when `showAfterLoad`
                // is true, which holds for `loadAndShowImages` and for the reload after a saved
                // photo, but not for the initial load.
                if (showAfterLoad) sendEvent(Event.Images.Show(images))
            }
        }
    }

    private suspend fun loadPreviews() {
        logger.writeActionIfEnabled("Загрузка превью товара")

        sendEvent(Event.PreviewImageLoading.InProcess)

        val typeLoadPhoto = settingsManager.general().typeLoadPhoto

        val result = withIo {
            fetchArtPreviews(isLoadOnOpen = typeLoadPhoto == TypeLoadPhoto.ON_OPEN)
        }

        when (result) {
            is Either.Left -> {
                val failure = result.a

                logger.writeActionIfEnabled(
                    message = "Не удалось загрузить превью товара",
                    data = failure.exception?.message
                )

                sendEvent(Event.PreviewImageLoading.Failed(failure))
            }

            is Either.Right -> {
                val images = result.b

                logger.writeActionIfEnabled(
                    message = "Превью загружено",
                    data = "кол-во: ${images.size}"
                )

                // Only the first preview is passed on; an empty list yields `Finished(null)`.
                sendEvent(Event.PreviewImageLoading.Finished(images.firstOrNull()))
            }
        }
    }

    /**
     * Both conditions must hold. For example, an `ONLINE` exchange type with the app's offline
     * mode switched on gives false, so `loadArt` skips `loadRest`.
     */
    internal fun isOnlineMode(): Boolean {
        val accountingExchangeType = settingsManager.exchange().accounting.type
        return accountingExchangeType == AccountingExchangeType.ONLINE && !settingsManager.app().isOfflineMode
    }

    /**
     * Because `&&` binds tighter than `||`, demo mode alone gives true, even when the load type is
     * `NOT_LOAD`. Outside demo mode, the load type must not be `NOT_LOAD` and the license must
     * allow images.
     */
    private fun isCanWorkWithImages(): Boolean {
        return settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD &&
                licenseProvider.isAllowWorkWithImages() || licenseProvider.isDemoMode()
    }

    private suspend fun loadRest() {
        logger.writeActionIfEnabled("Загрузка остатков товара")

        sendEvent(Event.LoadRest.InProcess)

        val result = withIo {
            getArtRestFromRemoteUseCase.run(GetArtRestFromRemoteUseCase.Params(artId))
        }

        when (result) {
            is Either.Left -> {
                sendEvent(Event.LoadRest.Fail(result.a))

                logger.writeActionIfEnabled(
                    message = "Не удалось загрузить остатки",
                    data = result.a.exception?.message
                )
            }

            is Either.Right -> {
                // The use case result is converted to `Float` before it is logged and sent.
                val rest = result.b.toFloat()

                logger.writeActionIfEnabled(
                    message = "Остатки загружены",
                    data = "кол-во: $rest"
                )

                sendEvent(Event.LoadRest.Success(rest))
            }
        }
    }

    /**
     * First phase of taking a photo: the prepared image is kept in `createdImage`, and its path is
     * sent as a file. The outcome comes back through `handleTakePhotoResult`.
     */
    override fun prepareToTakePhoto() {
        launchOnMain {
            sendEvent(Event.TakePhoto.InProcess)

            val result = withIo {
                takeImageForArtUseCase.run(TakeImageForArtUseCase.Params(artId))
            }

            if (result is Either.Left) sendEvent(Event.TakePhoto.Fail(result.a))
            else if (result is Either.Right) {
                result.b.let {
                    this@ArtCardViewModelImpl.createdImage = it
                    sendEvent(Event.TakePhoto.Success(it.path.toFile()))
                }
            }
        }
    }

    override fun handleTakePhotoResult(isTaken: Boolean) {
        // When a photo was taken but no image was prepared, nothing happens. When no photo was
        // taken, the prepared image is discarded.
        if (isTaken) createdImage?.let { savePhoto(it) } else createdImage = null
    }

    private fun savePhoto(image: Image) {
        launchOnMain {
            sendEvent(Event.SavePhoto.InProcess)

            val result = withIo {
                createArtImageUseCase.run(CreateArtImageUseCase.Params(image))
            }

            if (result is Either.Left) sendEvent(Event.SavePhoto.Fail(result.a))
            else if (result is Either.Right) {
                // The Boolean returned by the use case decides both the flag in `Finish` and
                // whether the art and its images are reloaded.
                val isCanRefresh = result.b
                sendEvent(Event.SavePhoto.Finish(isCanRefresh))
                // Перезагрузка товара и изображения после успешного сохранения
                if (isCanRefresh) reloadArtAfterSaveImage()
            }
        }
    }

    /**
     * Перезагрузить товар после успешного сохранения изображения
     */
    private fun reloadArtAfterSaveImage() {
        // Unlike `loadArt`, this sends no `Loading` event and reloads neither the rest nor the
        // preview. A failed fetch is reported as `SavePhoto.Fail`.
        launchOnMain {
            val result = withIo {
                getArtWithCharsUseCase.run(GetArtWithCharsUseCase.Params(artId))
            }

            if (result is Either.Left) sendEvent(Event.SavePhoto.Fail(result.a))
            else if (result is Either.Right) {
                result.b.let {
                    sendEvent(Event.ArtLoaded(it.art, it.artChars.isNotEmpty()))

                    // Images are fetched from the server and shown, so the new photo appears
                    // without waiting for `loadAndShowImages`.
                    loadImages(isLoadFromServer = true, showAfterLoad = true)
                }
            }
        }
    }

    override fun onRfidScanned(rfidArgs: RFIDArgs) {
        // The first ticket with an `epcid` is used. When no ticket has one, no scan starts. The
        // elvis return only leaves the `let` block, since `epcid` is read a second time there.
        rfidArgs.tickets
            .firstOrNull { it.epcid != null }
            ?.let { rfidTicket ->
                val barcodeArgs = BarcodeArgs(rfidTicket.epcid ?: return@let)
                onBarcodeScanned(barcodeArgs)
            }
    }

    override fun onNfcScanned(message: NfcMessage) {
        // Only the first record is used; a message without records starts no scan.
        val record = message.records.firstOrNull()

        if (record != null) {
            val barcodeArgs = BarcodeArgs(record.data)
            onBarcodeScanned(barcodeArgs)
        }
    }

    /**
     * Each call replaces the stored job reference without cancelling the earlier job, so
     * `cancelBarcodeScan` reaches only the most recent scan.
     */
    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        barcodeScanJob =
            launchOnMain {
                sendEvent(Event.BarcodeScan.Loading(barcodeArgs.barcode))

                val result = withIo { scanArtBarcode(barcodeArgs) }

                // The three success results each map to their own event. `ArtNotFound` keeps the
                // scanned barcode in its event, and any other failure is sent as `Failed`.
                when (result) {
                    is Either.Right -> when (val value = result.b) {
                        is ArtCardBarcodeScanUseCase.Result.AddBarcode -> sendEvent(
                            Event.BarcodeScan.AddBarcode(value.barcode)
                        )

                        is ArtCardBarcodeScanUseCase.Result.ChangeArtCard -> sendEvent(
                            Event.BarcodeScan.ChangeArtCard(value.arts, value.barcode)
                        )

                        is ArtCardBarcodeScanUseCase.Result.UpdateBarcode -> sendEvent(
                            Event.BarcodeScan.UpdateBarcode(value.barcode)
                        )
                    }

                    is Either.Left -> when (val failure = result.a) {
                        is Failure.FeatureFailure.ArtCardBarcodeScan.ArtNotFound -> sendEvent(
                            Event.BarcodeScan.ArtNotFound(failure.barcode)
                        )

                        else -> sendEvent(Event.BarcodeScan.Failed(failure))
                    }
                }
            }
    }

    /**
     * `Canceled` is sent even when no scan job is stored.
     */
    override fun cancelBarcodeScan() {
        launchOnMain {
            barcodeScanJob?.cancel()
            barcodeScanJob = null
            sendEvent(Event.BarcodeScan.Canceled)
        }
    }

    /**
     * Images are deleted only when automatic deletion is on and the day count is 0; any other
     * count leaves them in place. No events or log entries are produced.
     */
    override fun deleteArtImagesIfNeed() {
        launchOnIo {
            if (settingsManager.general().let {
                    it.isNeedAutoDeleteArtImages && it.daysBeforeAutoDeleteArtImages == 0
            }) {
                deleteArtImagesUseCase.run(DeleteArtImagesUseCase.Params(artId))
            }
        }
    }
}
