/*
 * Turns view-model events for the art characteristics screen into Compose-observable screen state
 * and one-off notifications. handleEvent is the single entry point. Loading and Loaded events
 * change the state and visibility flags directly. Every other event family goes to a private
 * handler that only emits NotificationEvents through the suspend callback. Failures are either
 * forwarded unchanged or converted by FailureHandler into a result whose message is replaced with
 * a localized string from ResourcesProvider.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters.ArtCharsScreenState.ArtCharsState
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters.ArtCharsScreenState.NotificationEvent
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters.ArtCharsViewModel.Event

/**
 * Holds no state beyond the three observable properties; the initial values come from the caller,
 * so state is the given initialState until the first Loading or Loaded event arrives.
 */
class ArtCharsScreenStateImpl(
    private val resourcesProvider: ResourcesProvider,
    private val failureHandler: FailureHandler,
    initialState: ArtCharsState,
    initialIsShowArtPrice: Boolean,
    initialIsShowArtRest: Boolean
) : ArtCharsScreenState() {

    /**
     * Backed by mutableStateOf, so Compose readers recompose on each assignment; the private
     * setters mean only handleEvent can change these values.
     */
    override var state by mutableStateOf(initialState)
        private set
    override var isShowArtPrice by mutableStateOf(initialIsShowArtPrice)
        private set
    override var isShowArtRest by mutableStateOf(initialIsShowArtRest)
        private set

    override suspend fun handleEvent(
        event: Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Event.Failed does not touch state, so after a failure the screen keeps whatever state it
        // had, for example LOADING.
        when (event) {
            is Event.Loading -> state = ArtCharsState.LOADING

            is Event.Loaded -> {
                // The price and rest visibility flags take the permissions carried by Loaded, and
                // both are set before state becomes LOADED.
                isShowArtPrice = event.isAllowViewPrice
                isShowArtRest = event.isAllowViewRest
                state = ArtCharsState.LOADED
            }

            is Event.Failed -> notificationEvent(NotificationEvent.Failed(event.failure))

            is Event.JoinBarcode -> handleJoinBarcodeEvent(event, notificationEvent)

            is Event.BarcodeScan -> handleBarcodeScanEvent(event, notificationEvent)

            is Event.DeleteArt -> handleDeleteArtEvent(event, notificationEvent)

            is Event.CreateArt -> handleCreateArtEvent(event, notificationEvent)

            is Event.NavigateToArtCard -> {
                // The name-entry dialog is hidden first, then navigation to the art card is sent;
                // the callback is awaited, so the two notifications arrive in this order.
                notificationEvent(NotificationEvent.FillNameToCreateArt.Hide)
                notificationEvent(NotificationEvent.NavigateToArtCard(event.artId))
            }
        }
    }

    private suspend fun handleCreateArtEvent(
        event: Event.CreateArt,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is Event.CreateArt.NoRights -> notificationEvent(NotificationEvent.Failed(event.failure))
            is Event.CreateArt.FillName -> notificationEvent(
                NotificationEvent.FillNameToCreateArt.Show(event.barcode)
            )

            is Event.CreateArt.Failed -> {
                // An UpdateArt retry failure is forwarded unchanged. Any other failure is
                // converted and its message replaced by error_art_create. If
                // convertToFailureResult returns null, the safe call skips copy and FailedResult
                // receives null.
                when (event.failure) {
                    is Failure.FeatureFailure.Retry.UpdateArt -> notificationEvent(
                        NotificationEvent.Failed(
                            event.failure
                        )
                    )

                    else -> notificationEvent(
                        NotificationEvent.FailedResult(
                            failureHandler.convertToFailureResult(
                                event.failure
                            )?.copy(
                                resourcesProvider.getString(R.string.error_art_create)
                            )
                        )
                    )
                }
            }

            is Event.CreateArt.EditBarcode -> {
                // Closes the name dialog, then opens barcode details for the entered barcode in
                // ADD_NEW_BC mode.
                notificationEvent(NotificationEvent.FillNameToCreateArt.Hide)
                notificationEvent(
                    NotificationEvent.NavigateToBarcodeDetails(
                        event.barcode,
                        TypeOpenBarcodeForm.ADD_NEW_BC
                    )
                )
            }
        }
    }

    private suspend fun handleDeleteArtEvent(
        event: Event.DeleteArt,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Only Failed produces a notification; every other DeleteArt event is ignored here.
        when (event) {
            is Event.DeleteArt.Failed -> notificationEvent(NotificationEvent.Failed(event.failure))

            else -> Unit
        }
    }

    private suspend fun handleBarcodeScanEvent(
        event: Event.BarcodeScan,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            // Loading shows the scan progress indicator; Finished and Canceled both hide it.
            Event.BarcodeScan.Loading -> notificationEvent(NotificationEvent.BarcodeScanState.Loading)
            Event.BarcodeScan.Finished -> notificationEvent(NotificationEvent.BarcodeScanState.HideLoading)
            is Event.BarcodeScan.UnknownBarcode,
            is Event.BarcodeScan.ArtNotFound,
            is Event.BarcodeScan.ArtFound,
            is Event.BarcodeScan.ManyArtsFound -> {
            } // No notification for these results

            is Event.BarcodeScan.NoRights -> notificationEvent(NotificationEvent.Failed(event.failure))
            is Event.BarcodeScan.Failed -> notificationEvent(
                NotificationEvent.FailedResult(
                    failureHandler.convertToFailureResult(
                        event.failure
                    )?.copy(
                        resourcesProvider.getString(R.string.error_load_list_arts)
                    )
                )
            )

            // A cancelled scan hides the indicator the same way Finished does, so it is not left
            // showing. The Failed branch above works like the CreateArt one, but uses
            // error_load_list_arts as the message.
            Event.BarcodeScan.Canceled -> notificationEvent(NotificationEvent.BarcodeScanState.HideLoading)
        }
    }

    private suspend fun handleJoinBarcodeEvent(
        event: Event.JoinBarcode,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Failed and NoRights both forward their failure unchanged. ChoiceArt opens the
        // choose-art-for-join screen with the barcode.
        when (event) {
            is Event.JoinBarcode.Failed -> notificationEvent(NotificationEvent.Failed(event.failure))
            is Event.JoinBarcode.NoRights -> notificationEvent(NotificationEvent.Failed(event.failure))
            is Event.JoinBarcode.ChoiceArt -> notificationEvent(
                NotificationEvent.NavigateToChooseArtForJoin(event.barcode)
            )
        }
    }
}
