/*
 * Holds the choose-art screen's observable UI state in Compose mutable state holders and turns
 * view-model events into state changes or outgoing notifications. Each public property reads its
 * private holder, so composables that read it recompose when handleEvent writes a new value.
 * handleEvent dispatches by event type. Some branches only update flags, some only forward a
 * NotificationEvent through the suspend callback, and some do both. Events that no branch matches
 * are ignored. Paging errors take a separate path: handlePagingFailure reports them to a
 * NotificationBus as a snackbar.
 */
package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.NotificationBus

internal class ChooseArtScreenStateImpl(
    private val resourcesProvider: ResourcesProvider,
    initialIsBarcodesLoading: String?,
    initialIsFromTaskValueState: Boolean,
    initialIsShowArtPrice: Boolean,
    initialIsShowArtRest: Boolean,
    initialSelectedPosition: Int?,
) : ChooseArtScreenState() {


    /**
     * Holds the id of the art whose barcodes are loading, or null when none are. Only one id is
     * tracked, so a second Loading event replaces the first.
     */
    private val loadingBarcodesArtIdState = mutableStateOf(initialIsBarcodesLoading)
    override val loadingBarcodesArtId: String?
        get() = loadingBarcodesArtIdState.value
    private val fromTaskValueState = mutableStateOf(
        initialIsFromTaskValueState
    )

    override val isFromTaskValueState: Boolean
        get() = fromTaskValueState.value

    private val showArtPriceState = mutableStateOf(initialIsShowArtPrice)
    override val isShowArtPrice: Boolean
        get() = showArtPriceState.value

    private val showArtRestState = mutableStateOf(initialIsShowArtRest)
    override val isShowArtRest: Boolean
        get() = showArtRestState.value

    private val selectedPositionState = mutableStateOf(initialSelectedPosition)
    /**
     * This is the only property that callers can write directly. Writing it updates the backing
     * state, so readers see the new position on their next recomposition.
     */
    override var selectedPosition: Int?
        get() = selectedPositionState.value
        set(value) {
            selectedPositionState.value = value
        }

    override suspend fun handleEvent(
        event: ChooseArtViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is ChooseArtViewModel.Event.UserRightsUpdated -> {
                // Both visibility flags come from the same rights event, so they always change
                // together.
                showArtPriceState.value = event.isAllowViewPrice
                showArtRestState.value = event.isAllowViewRest
            }

            is ChooseArtViewModel.Event.LoadBarcodes -> {
                handleLoadBarcodesEvent(event, notificationEvent)
            }

            is ChooseArtViewModel.Event.BarcodeScan -> {
                handleBarcodeScanEvent(event, notificationEvent)
            }

            is ChooseArtViewModel.Event.ChooseBarcode -> {
                // ChooseBarcode and SetResult change no state. They are only repackaged as
                // notification events with the same fields.
                notificationEvent(
                    NotificationEvent.ChooseBarcode(
                        art = event.art,
                        barcodes = event.barcodes,
                    )
                )
            }

            is ChooseArtViewModel.Event.SetResult -> {
                notificationEvent(
                    NotificationEvent.SetResult(
                        art = event.art,
                        barcode = event.barcode,
                    )
                )
            }

            is ChooseArtViewModel.Event.IsDataFromTaskValueChanged -> fromTaskValueState.value =
                event.isFromTask

            else -> {

            }
        }
    }

    private suspend fun handleLoadBarcodesEvent(
        event: ChooseArtViewModel.Event.LoadBarcodes,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is ChooseArtViewModel.Event.LoadBarcodes.Loading -> {
                loadingBarcodesArtIdState.value = event.art.id
            }

            is ChooseArtViewModel.Event.LoadBarcodes.Loaded -> {
                // The marker is cleared before the listener hears of the result, so the art no
                // longer reads as loading while the listener handles its barcodes.
                loadingBarcodesArtIdState.value = null
                notificationEvent(
                    NotificationEvent.LoadBarcodes.Loaded(
                        art = event.art,
                        barcodes = event.barcodes,
                    )
                )
            }
        }
    }

    private suspend fun handleBarcodeScanEvent(
        event: ChooseArtViewModel.Event.BarcodeScan,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            // Loading is matched by equality rather than type, so it is a single shared object. It
            // forwards a notification and leaves all state unchanged.
            ChooseArtViewModel.Event.BarcodeScan.Loading -> {
                notificationEvent(NotificationEvent.BarcodeScan.Loading)
            }

            is ChooseArtViewModel.Event.BarcodeScan.ArtFound -> {
                // Every scan outcome sends HideProgress before its own result. This closes any
                // progress shown for the scan before the listener acts on the outcome.
                notificationEvent(NotificationEvent.HideProgress)
                notificationEvent(
                    NotificationEvent.BarcodeScan.ArtFound(
                        art = event.art,
                        barcode = event.barcode,
                    )
                )
            }

            is ChooseArtViewModel.Event.BarcodeScan.ArtNotFound -> {
                notificationEvent(NotificationEvent.HideProgress)
                notificationEvent(
                    NotificationEvent.BarcodeScan.ArtNotFound(
                        barcode = event.barcode,
                    )
                )
            }

            is ChooseArtViewModel.Event.BarcodeScan.Failed -> {
                // A failure is reported as the generic Failed notification rather than a
                // scan-specific one.
                notificationEvent(NotificationEvent.HideProgress)
                notificationEvent(
                    NotificationEvent.Failed(
                        failure = event.failure,
                    )
                )
            }

            is ChooseArtViewModel.Event.BarcodeScan.ManyArtsFound -> {
                notificationEvent(NotificationEvent.HideProgress)
                notificationEvent(
                    NotificationEvent.BarcodeScan.ManyArtsFound(
                        arts = event.arts,
                        barcode = event.barcode,
                    )
                )
            }
        }
    }

    override suspend fun handlePagingFailure(
        throwable: Throwable,
        notificationBus: NotificationBus
    ) {
        // If the throwable has no message, the localized unknown-error text becomes the
        // description. For example, an exception built with no message shows the
        // error_getting_data title over the error_unknown text. The title is the same for every
        // paging failure.
        val error = throwable.message ?: resourcesProvider.getString(R.string.error_unknown)
        notificationBus.showError(
            failureResult = FailureResult(
                title = resourcesProvider.getString(R.string.error_getting_data),
                description = error,
                displayType = DisplayType.SNACKBAR,
                throwable = throwable,
            )
        )
    }
}
