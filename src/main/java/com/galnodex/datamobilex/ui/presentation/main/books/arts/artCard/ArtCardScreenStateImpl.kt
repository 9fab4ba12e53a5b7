/*
 * Keeps the art card screen's UI state in Compose mutable state holders and turns view-model
 * events into state changes or outgoing notification events. Each public property only reads its
 * holder, so Compose readers recompose when handleEvent writes a new value. handleEvent dispatches
 * on the event type. Loading, art and rights events write state directly. Failure, photo, image,
 * preview and barcode events go to private handlers, which may also pass NotificationEvent values
 * to the caller's callback. Screen state and price and rest visibility start from the constructor,
 * the art starts as a default Art(), and rest and the preview image start as null.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult

/**
 *   The art card screen state controller implementation
 */
class ArtCardScreenStateImpl(
    private val resourcesProvider: ResourcesProvider,
    initialScreenState: ScreenState,
    initialIsShowArtPrice: Boolean,
    initialIsShowArtRest: Boolean,
) : ArtCardScreenState() {

    /**
     * Only a Loading event sets LOADING and only ArtLoaded sets USUAL; failures leave the current
     * screen state as it is.
     */
    private val screenStateHolder = mutableStateOf(initialScreenState)
    override val screenState: ScreenState get() = screenStateHolder.value

    /**
     * Holds a default Art() until the first ArtLoaded event arrives.
     */
    private val artHolder = mutableStateOf(Art())
    override val art: Art get() = artHolder.value

    private val previewImageHolder = mutableStateOf<ImageData?>(null)
    override val previewImage: ImageData? get() = previewImageHolder.value

    private val isParentArtHolder = mutableStateOf(false)
    override val isParentArt: Boolean get() = isParentArtHolder.value

    /**
     * Kept apart from art.rest: ArtLoaded seeds it from the art, then LoadRest.Success replaces it
     * without changing the art object.
     */
    private val restHolder = mutableStateOf<Float?>(null)
    override val rest: Float? get() = restHolder.value

    /**
     * Starts from the constructor argument and is overwritten by each UserRightsUpdated event.
     */
    private val isShowArtPriceHolder = mutableStateOf(initialIsShowArtPrice)
    override val isShowArtPrice: Boolean get() = isShowArtPriceHolder.value

    private val isShowArtRestHolder = mutableStateOf(initialIsShowArtRest)
    override val isShowArtRest: Boolean get() = isShowArtRestHolder.value

    private val isRestLoadingHolder = mutableStateOf(false)
    override val isRestLoading: Boolean get() = isRestLoadingHolder.value

    /**
     * Written by both the Images.Load events and the PreviewImageLoading events, so its value is
     * whatever the latest event from either flow set.
     */
    private val isImagesLoadingHolder = mutableStateOf(false)
    override val isImagesLoading: Boolean get() = isImagesLoadingHolder.value

    /**
     * Each notificationEvent call is awaited before the next one starts, so notifications from one
     * event reach the callback in the order they are sent here.
     */
    override suspend fun handleEvent(
        event: ArtCardViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is ArtCardViewModel.Event.Failed -> when (event.failure) {
                is Failure.FeatureFailure.ArtNotFoundFailure -> {
                    // A missing art is shown as a snackbar with a localized message and keeps the
                    // original exception as the throwable; every other failure is forwarded
                    // unchanged as NotificationEvent.Failed.
                    notificationEvent(NotificationEvent.FailedResult(
                        FailureResult(
                            description = resourcesProvider.getString(R.string.error_art_not_found),
                            detailsMessage = null,
                            throwable = event.failure.exception,
                            displayType = DisplayType.SNACKBAR
                        )
                    ))
                }

                else -> notificationEvent(NotificationEvent.Failed(event.failure))
            }

            ArtCardViewModel.Event.Loading -> screenStateHolder.value = ScreenState.LOADING

            is ArtCardViewModel.Event.ArtLoaded -> {
                // The art, the parent flag and the rest are all set before the screen switches to
                // USUAL, so the first USUAL frame already shows the loaded data.
                artHolder.value = event.art
                isParentArtHolder.value = event.isParentArt
                restHolder.value = event.art.rest
                screenStateHolder.value = ScreenState.USUAL
            }

            is ArtCardViewModel.Event.UserRightsUpdated -> {
                // Price and rest visibility change together, each one taken straight from the
                // user's rights.
                isShowArtPriceHolder.value = event.isAllowViewPrice
                isShowArtRestHolder.value = event.isAllowViewRest
            }

            is ArtCardViewModel.Event.BarcodeScan -> handleBarcodeScanEvent(event, notificationEvent)
            is ArtCardViewModel.Event.SavePhoto -> handleSavePhotoEvent(event, notificationEvent)
            is ArtCardViewModel.Event.LoadRest -> handleLoadRestEvent(event)
            is ArtCardViewModel.Event.Images -> handleImagesEvent(event, notificationEvent)
            is ArtCardViewModel.Event.PreviewImageLoading ->
                handlePreviewImageLoadingEvent(event, notificationEvent)
            is ArtCardViewModel.Event.TakePhoto -> handleTakePhotoEvent(event, notificationEvent)
            else -> Unit
        }
    }

    /**
     * Forwards photo-saving progress to the callback without touching screen state; Finish carries
     * the success flag, and any other SavePhoto subtype is ignored.
     */
    private suspend fun handleSavePhotoEvent(
        event: ArtCardViewModel.Event.SavePhoto, notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is ArtCardViewModel.Event.SavePhoto.InProcess ->
                notificationEvent(NotificationEvent.SavePhoto.InProcess)
            is ArtCardViewModel.Event.SavePhoto.Fail ->
                notificationEvent(NotificationEvent.Failed(event.failure))
            is ArtCardViewModel.Event.SavePhoto.Finish ->
                notificationEvent(NotificationEvent.SavePhoto.Finish(event.isSuccess))
            else -> Unit
        }
    }

    /**
     * Reports progress and failure of taking a photo; Success produces no notification and no
     * state change.
     */
    private suspend fun handleTakePhotoEvent(
        event: ArtCardViewModel.Event.TakePhoto, notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            ArtCardViewModel.Event.TakePhoto.InProcess ->
                notificationEvent(NotificationEvent.TakePhoto.InProcess)
            is ArtCardViewModel.Event.TakePhoto.Fail ->
                notificationEvent(NotificationEvent.Failed(event.failure))
            is ArtCardViewModel.Event.TakePhoto.Success -> Unit
        }
    }

    /**
     * Only touches the rest flags and values. A Fail ends the loading flag but keeps the previous
     * rest value, so the screen goes on showing the last known rest.
     */
    private fun handleLoadRestEvent(event: ArtCardViewModel.Event.LoadRest) {
        when (event) {
            is ArtCardViewModel.Event.LoadRest.InProcess -> isRestLoadingHolder.value = true
            is ArtCardViewModel.Event.LoadRest.Success -> {
                restHolder.value = event.rest
                isRestLoadingHolder.value = false
            }
            is ArtCardViewModel.Event.LoadRest.Fail -> isRestLoadingHolder.value = false
        }
    }

    private suspend fun handleImagesEvent(
        event: ArtCardViewModel.Event.Images, notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // InProcess is matched by equality because it is a single object; the other branches match
        // by type to read their data. A Show event produces nothing here.
        if (event == ArtCardViewModel.Event.Images.Load.InProcess) {
            isImagesLoadingHolder.value = true
            notificationEvent(NotificationEvent.LoadImages.InProcess)
        } else if (event is ArtCardViewModel.Event.Images.Load.Failed) {
            isImagesLoadingHolder.value = false
            notificationEvent(NotificationEvent.Failed(event.failure))
        } else if (event is ArtCardViewModel.Event.Images.Load.Finished) {
            isImagesLoadingHolder.value = false
            notificationEvent(NotificationEvent.LoadImages.Finished)
        } else if (event is ArtCardViewModel.Event.Images.Show) {

        }
    }

    private suspend fun handlePreviewImageLoadingEvent(
        event: ArtCardViewModel.Event.PreviewImageLoading, notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Mirrors the images handler, but also stores the preview image when loading finishes.
        if (event == ArtCardViewModel.Event.PreviewImageLoading.InProcess) {
            isImagesLoadingHolder.value = true
            notificationEvent(NotificationEvent.LoadPreviewImage.InProcess)
        } else if (event is ArtCardViewModel.Event.PreviewImageLoading.Failed) {
            isImagesLoadingHolder.value = false
            notificationEvent(NotificationEvent.Failed(event.failure))
        } else if (event is ArtCardViewModel.Event.PreviewImageLoading.Finished) {
            isImagesLoadingHolder.value = false
            // Only Finished replaces the preview image; a Failed event keeps the preview that was
            // shown before.
            previewImageHolder.value = event.previewImage
            notificationEvent(NotificationEvent.LoadPreviewImage.Finished)
        }
    }

    /**
     * Every outcome other than Loading first sends BarcodeScanCanceled to close the scanning state
     * and only then sends its own result.
     */
    private suspend fun handleBarcodeScanEvent(
        event: ArtCardViewModel.Event.BarcodeScan,
        sendEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is ArtCardViewModel.Event.BarcodeScan.Loading ->
                sendEvent(NotificationEvent.BarcodeScanLoading(event.barcode))
            is ArtCardViewModel.Event.BarcodeScan.Canceled ->
                sendEvent(NotificationEvent.BarcodeScanCanceled)
            is ArtCardViewModel.Event.BarcodeScan.AddBarcode -> {
                sendEvent(NotificationEvent.BarcodeScanCanceled)
                sendEvent(NotificationEvent.AddBarcode(event.barcode))
            }
            is ArtCardViewModel.Event.BarcodeScan.UpdateBarcode -> {
                sendEvent(NotificationEvent.BarcodeScanCanceled)
                sendEvent(NotificationEvent.UpdateBarcode(event.barcode))
            }
            is ArtCardViewModel.Event.BarcodeScan.ArtNotFound -> {
                sendEvent(NotificationEvent.BarcodeScanCanceled)
                // Unlike the snackbar used for a failed art load, a barcode lookup that finds no
                // art is shown in a bottom sheet.
                sendEvent(NotificationEvent.FailedResult(
                    FailureResult(
                        description = resourcesProvider.getString(R.string.error_art_not_found),
                        detailsMessage = if (event.barcode != null) {
                            // The details line is added only when a barcode is known. For example,
                            // a scan with barcode "123" gets the formatted details string, while a
                            // null barcode leaves detailsMessage null.
                            resourcesProvider.getString(
                                R.string.error_art_not_found_by_bc_with_data, event.barcode)
                        } else {
                            null
                        },
                        displayType = DisplayType.BOTTOM_SHEET
                    )
                ))
            }
            is ArtCardViewModel.Event.BarcodeScan.ChangeArtCard -> {
                sendEvent(NotificationEvent.BarcodeScanCanceled)
                // With one matching art the card switches to it directly. With several arts the
                // user is asked to choose, and the scanned barcode is sent along with the list.
                if (event.arts.size <= 1) {
                    sendEvent(NotificationEvent.ChangeArtCard(event.arts.first()))
                } else {
                    sendEvent(NotificationEvent.ChooseArtToChangeArtCard(event.arts, event.barcode))
                }
            }
            is ArtCardViewModel.Event.BarcodeScan.Failed -> {
                // A scan failure is forwarded unchanged after scanning is closed.
                sendEvent(NotificationEvent.BarcodeScanCanceled)
                sendEvent(NotificationEvent.Failed(event.failure))
            }
            else -> Unit
        }
    }
}
