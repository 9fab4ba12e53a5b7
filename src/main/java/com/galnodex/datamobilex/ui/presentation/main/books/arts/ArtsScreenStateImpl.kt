/*
 * Holds the observable state of the arts screen and turns view-model events into notification
 * events for the UI. handleEvent routes each ArtsViewModel.Event subtype to a private handler. The
 * handler either updates the content state and settings, which sit in Compose state holders, or
 * calls the supplied suspend notificationEvent callback, often in a fixed order such as hiding a
 * progress indicator before reporting the outcome. Failures are either passed on as
 * NotificationEvent.Failed, or converted by failureHandler into a FailureResult that is copied
 * with a screen-specific error string. The companion saver keeps only the content state id, so
 * after restoration the settings stay empty until a new Loaded event arrives.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.mapSaver
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.NotificationBus

/**
 * Reads screen strings from resourcesProvider and builds failure results through failureHandler;
 * initialContentState sets the first value of contentState, whether on first creation or when the
 * saver restores it.
 */
class ArtsScreenStateImpl(
    private val resourcesProvider: ResourcesProvider,
    private val failureHandler: FailureHandler,
    initialContentState: ArtsScreenState.ContentState,
) : ArtsScreenState() {

    /**
     * The value sits in a Compose mutable state, so UI code that reads contentState recomposes
     * when setContentState replaces it.
     */
    private val contentStateHolder = mutableStateOf(initialContentState)
    override val contentState: ContentState get() = contentStateHolder.value
    private fun setContentState(state: ContentState) { contentStateHolder.value = state }

    /**
     * Starts as ArtAttrsSettingsEntity.empty() and is replaced only when an Initialization.Loaded
     * event arrives.
     */
    private val artAttrsSettingsEntityHolder: MutableState<ArtAttrsSettingsEntity> =
        mutableStateOf(ArtAttrsSettingsEntity.empty())
    /**
     * The property delegates to the MutableState holder through the imported getValue/setValue, so
     * each assignment is observable.
     */
    override var artAttrsSettingsEntity  by  artAttrsSettingsEntityHolder

    override suspend fun handleEvent(
        event: ArtsViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Event subtypes that have no branch here fall into else and produce no state change and
        // no notification.
        when (event) {
            is ArtsViewModel.Event.Initialization -> handleInitializationEvent(event)
            is ArtsViewModel.Event.NavigateToArtCard -> {
                // The create-art name prompt is hidden before navigation is requested, so the card
                // opens without that prompt still shown.
                notificationEvent(NotificationEvent.FillNameToCreateArt.Hide)
                notificationEvent(NotificationEvent.NavigateToArtCard(event.artId))
            }

            is ArtsViewModel.Event.JoinBarcode -> handleJoinBarcodeEvent(event, notificationEvent)
            is ArtsViewModel.Event.CreateArt -> handleCreateArtEvent(event, notificationEvent)
            is ArtsViewModel.Event.UnloadUpdatedArts -> handleUnloadUpdatedArtsEvent(event, notificationEvent)
            is ArtsViewModel.Event.BarcodeScan -> handleBarcodeScanEvent(event, notificationEvent)
            is ArtsViewModel.Event.DeleteArt -> handleDeleteArtEvent(event, notificationEvent)
            is ArtsViewModel.Event.Print -> handlePrintArtEvent(event, notificationEvent)

            else -> Unit
        }
    }

    private fun handleInitializationEvent(event: ArtsViewModel.Event.Initialization) {
        val newContentState = when (event) {
            is ArtsViewModel.Event.Initialization.Loaded -> {
                // The settings are assigned before the state switches to LOADED, so code reacting
                // to LOADED already sees the loaded settings.
                artAttrsSettingsEntity = event.artAttrsSettings
                ContentState.LOADED
            }

            is ArtsViewModel.Event.Initialization.Loading -> ContentState.LOADING
        }
        // Loading and Loaded are the only two cases, so every initialization event sets the
        // content state.
        setContentState(newContentState)
    }

    private suspend fun handleCreateArtEvent(
        event: ArtsViewModel.Event.CreateArt,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is ArtsViewModel.Event.CreateArt.NoRights -> notificationEvent(NotificationEvent.Failed(event.failure))
            is ArtsViewModel.Event.CreateArt.FillName -> notificationEvent(NotificationEvent.FillNameToCreateArt.Show(event.barcode))
            is ArtsViewModel.Event.CreateArt.Failed -> {
                // These two failure types are passed on unchanged; any other creation failure is
                // converted and given the art-creation error text.
                if (event.failure is Failure.FeatureFailure.Retry.UpdateArt ||
                    event.failure is Failure.FeatureFailure.Art.CreateArt.RejectedByLicense) {
                    notificationEvent(NotificationEvent.Failed(event.failure))
                } else {
                    // If convertToFailureResult returns null, the safe call skips the copy and
                    // FailedResult is sent with null.
                    notificationEvent(NotificationEvent.FailedResult(
                        failureHandler.convertToFailureResult(event.failure)
                            ?.copy(resourcesProvider.getString(R.string.error_art_create))
                    ))
                }
            }
            is ArtsViewModel.Event.CreateArt.EditBarcode -> {
                notificationEvent(NotificationEvent.FillNameToCreateArt.Hide)
                notificationEvent(NotificationEvent.NavigateToBarcodeDetails(event.barcode, TypeOpenBarcodeForm.ADD_NEW_BC))
            }
            else -> Unit
        }
    }

    private suspend fun handleJoinBarcodeEvent(
        event: ArtsViewModel.Event.JoinBarcode,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Failed and NoRights are both reported as the same Failed notification; ChoiceArt asks
        // the UI to choose an art to join the barcode to.
        when (event) {
            is ArtsViewModel.Event.JoinBarcode.Failed -> notificationEvent(NotificationEvent.Failed(event.failure))
            is ArtsViewModel.Event.JoinBarcode.NoRights -> notificationEvent(NotificationEvent.Failed(event.failure))
            is ArtsViewModel.Event.JoinBarcode.ChoiceArt -> notificationEvent(NotificationEvent.NavigateToChooseArtForJoin(event.barcode))
            else -> Unit
        }
    }

    private suspend fun handleUnloadUpdatedArtsEvent(
        event: ArtsViewModel.Event.UnloadUpdatedArts,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            // Loading only reports the unloading state; the three outcome branches below hide
            // progress first, before reporting.
            ArtsViewModel.Event.UnloadUpdatedArts.Loading -> notificationEvent(NotificationEvent.UnloadingState.Loading)
            ArtsViewModel.Event.UnloadUpdatedArts.NoData -> {
                notificationEvent(NotificationEvent.HideProgress)
                notificationEvent(NotificationEvent.UnloadingState.NoData)
            }

            ArtsViewModel.Event.UnloadUpdatedArts.Unloaded -> {
                notificationEvent(NotificationEvent.HideProgress)
                notificationEvent(NotificationEvent.UnloadingState.Unloaded)
            }

            is ArtsViewModel.Event.UnloadUpdatedArts.Failed -> {
                notificationEvent(NotificationEvent.HideProgress)
                // Retry.UpdateArt is passed on raw, as in creation failures; every other failure
                // is converted and given the list-loading error text.
                if (event.failure !is Failure.FeatureFailure.Retry.UpdateArt) {
                    notificationEvent(
                        NotificationEvent.FailedResult(
                            failureHandler.convertToFailureResult(event.failure)
                                ?.copy(resourcesProvider.getString(R.string.error_load_list_arts))
                        )
                    )
                } else {
                    notificationEvent(NotificationEvent.Failed(event.failure))
                }
            }
        }
    }

    private suspend fun handleBarcodeScanEvent(
        event: ArtsViewModel.Event.BarcodeScan,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Only loading changes and failures produce notifications; the four barcode lookup results
        // (unknown, not found, found, many found) are deliberately empty branches here.
        when (event) {
            ArtsViewModel.Event.BarcodeScan.Loading -> {
                notificationEvent(NotificationEvent.BarcodeScanState.Loading)
            }

            // Finished and Canceled both just hide the scan loading indicator, so a canceled scan
            // clears the indicator the same way a completed one does.
            ArtsViewModel.Event.BarcodeScan.Finished -> {
                notificationEvent(NotificationEvent.BarcodeScanState.HideLoading)
            }
            is ArtsViewModel.Event.BarcodeScan.UnknownBarcode -> {}
            is ArtsViewModel.Event.BarcodeScan.ArtNotFound -> {}
            is ArtsViewModel.Event.BarcodeScan.ArtFound -> {}
            is ArtsViewModel.Event.BarcodeScan.ManyArtsFound -> {}
            is ArtsViewModel.Event.BarcodeScan.NoRights -> notificationEvent(NotificationEvent.Failed(event.failure))
            is ArtsViewModel.Event.BarcodeScan.Failed -> notificationEvent(
                NotificationEvent.FailedResult(
                    failureHandler.convertToFailureResult(event.failure)
                        ?.copy(resourcesProvider.getString(R.string.error_load_list_arts))
                )
            )

            ArtsViewModel.Event.BarcodeScan.Canceled -> {
                notificationEvent(NotificationEvent.BarcodeScanState.HideLoading)
            }
        }
    }

    private suspend fun handleDeleteArtEvent(
        event: ArtsViewModel.Event.DeleteArt,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Only Failed and NoRights produce a notification; every other delete event is ignored
        // here.
        when (event) {
            is ArtsViewModel.Event.DeleteArt.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            is ArtsViewModel.Event.DeleteArt.NoRights -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            else -> Unit
        }
    }

    private suspend fun handlePrintArtEvent(
        event: ArtsViewModel.Event.Print,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is ArtsViewModel.Event.Print.InProcess -> notificationEvent(NotificationEvent.Print.Loading)
            is ArtsViewModel.Event.Print.Finish -> notificationEvent(NotificationEvent.Print.HideLoading)
            is ArtsViewModel.Event.Print.Fail -> {
                // Loading is hidden before the failure is reported, so the indicator does not stay
                // visible behind the error.
                notificationEvent(NotificationEvent.Print.HideLoading)
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
            is ArtsViewModel.Event.Print.DoPrint -> notificationEvent(NotificationEvent.Print.DoPrint(event.art, event.barcode))
            is ArtsViewModel.Event.Print.RequestSelectBarcodeForPrint -> notificationEvent(NotificationEvent.Print.RequestSelectBarcodeForPrint(event.art, event.barcodes))

        }
    }

    /**
     * Paging errors bypass the notification callback and go straight to the bus as a snackbar;
     * when the throwable has no message, the details fall back to the unknown-error string.
     */
    override suspend fun handlePagingFailure(throwable: Throwable, notificationBus: NotificationBus) {
        notificationBus.showError(FailureResult(
            description = resourcesProvider.getString(R.string.error_getting_data),
            detailsMessage = throwable.message ?: resourcesProvider.getString(R.string.error_unknown),
            throwable = throwable,
            displayType = DisplayType.SNACKBAR
        ))
    }

    companion object {
        /**
         * The two dependencies are captured by the restore lambda, because the saved map holds
         * only the content state id.
         */
        fun saver(
            resourcesProvider: ResourcesProvider,
            failureHandler: FailureHandler
        ): Saver<ArtsScreenStateImpl, Any> {
            // The same key is used for saving and for restoring, so renaming it on one side alone
            // would make every restore fall back to LOADING.
            val contentStateKey = "contentState"
            // On restore, the stored value is read back as text and parsed as an Int. A missing
            // key or a non-numeric value gives LOADING.id, and an id that fromId does not
            // recognise also yields LOADING. For example, an empty map restores a LOADING screen.
            return mapSaver(
                save = { mapOf(contentStateKey to it.contentState.id) },
                restore = {
                    ArtsScreenStateImpl(
                        resourcesProvider = resourcesProvider,
                        failureHandler = failureHandler,
                        initialContentState = ContentState.fromId(
                            it[contentStateKey]?.toString()?.toIntOrNull() ?: ContentState.LOADING.id
                        ) ?: ContentState.LOADING
                    )
                }
            )
        }
    }

}
