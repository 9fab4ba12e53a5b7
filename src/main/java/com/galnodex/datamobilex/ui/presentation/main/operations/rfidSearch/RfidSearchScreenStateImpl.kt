/*
 * Keeps the RFID search screen's state in Compose snapshot state, so composables that read
 * screenState, art or signalStrength recompose when these change. Only handleEvent writes them,
 * and it maps each SearchArt event to one notification followed by state updates. Only Success
 * sets the article and signal strength. Every other outcome switches back to Empty without
 * clearing them, so the last found article and strength stay stored.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.common.obj.Art

class RfidSearchScreenStateImpl(
    initialScreenState: RfidSearchScreenState.ScreenState,
    initialArt: Art?,
    initialSignalStrength: Int
) : RfidSearchScreenState() {

    private val screenStateHolder = mutableStateOf(initialScreenState)

    private fun setScreenState(state: ScreenState) {
        screenStateHolder.value = state
    }

    override val screenState: ScreenState
        get() = screenStateHolder.value


    /**
     * Nullable because no article is known before the first successful search, and the factory
     * default is null.
     */
    private val artHolder = mutableStateOf(initialArt)
    private fun setArt(art: Art?) {
        artHolder.value = art
    }

    override val art: Art?
        get() = artHolder.value

    private val signalStrengthHolder = mutableIntStateOf(initialSignalStrength)
    private fun setSignalStrength(signalStrength: Int) {
        signalStrengthHolder.intValue = signalStrength
    }

    override val signalStrength: Int
        get() = signalStrengthHolder.intValue


    override suspend fun handleEvent(
        event: RfidSearchViewModel.Event,
        notificationEventHandler: suspend (notificationEvent: NotificationEvent) -> Unit
    ) {
        // Any event that is not a SearchArt is ignored here.
        if (event is RfidSearchViewModel.Event.SearchArt) {
            handleArtFoundEvent(event = event, notificationEventHandler = notificationEventHandler)
        }
    }

    private suspend fun handleArtFoundEvent(
        event: RfidSearchViewModel.Event.SearchArt,
        notificationEventHandler: suspend (notificationEvent: NotificationEvent) -> Unit
    ) {
        when (event) {
            RfidSearchViewModel.Event.SearchArt.InProcess -> {
                notificationEventHandler.invoke(NotificationEvent.SearchInProcess)
                setScreenState(ScreenState.Empty)
            }

            is RfidSearchViewModel.Event.SearchArt.Failed -> {
                notificationEventHandler.invoke(NotificationEvent.Failed(event.failure))
                setScreenState(ScreenState.Empty)
            }

            is RfidSearchViewModel.Event.SearchArt.Success -> {
                // The handler is awaited before art, signal strength and screen state change, so
                // while it runs the previous search's values are still visible.
                notificationEventHandler.invoke(NotificationEvent.SearchFinished)
                setArt(event.art)
                setSignalStrength(event.signalStrength)
                // The screen switches to Content only after art and signal strength are set, so
                // Content always goes with the article from this Success event.
                setScreenState(ScreenState.Content)
            }

            RfidSearchViewModel.Event.SearchArt.NotFound -> {
                notificationEventHandler.invoke(NotificationEvent.ArtNotFound)
                setScreenState(ScreenState.Empty)
            }
        }
    }
}
