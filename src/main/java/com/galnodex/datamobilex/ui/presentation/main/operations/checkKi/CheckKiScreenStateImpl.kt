/*
 * Holds the check-KI screen state as Compose snapshot state and updates it from view-model events.
 * Each field is backed by mutableStateOf, so composables reading it recompose when it changes.
 * handleEvent maps each event to state changes and then, or instead, forwards a matching
 * NotificationEvent to the caller-supplied handler. A finished check stores a KiInfo and shows it,
 * while errors, new loads and source changes drop the screen from showing KI info back to waiting
 * for a scan.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.CheckKiViewModel.Event

/**
 * The scan permission and source come from the constructor, while kiInfo starts null and the
 * history and token flags start false until events set them.
 */
internal class CheckKiScreenStateImpl(
    initialScreenState: CheckKiScreenState.ScreenState,
    initialCheckKiSource: CheckKiSource,
    initCanScan: Boolean
) : CheckKiScreenState() {
    override var state by mutableStateOf(initialScreenState)

    override var kiInfo: KiInfo? by mutableStateOf(null)

    override var checkKiSource: CheckKiSource by mutableStateOf(initialCheckKiSource)

    /**
     * Only applyCanScan changes this from outside, since the setter is private.
     */
    override var canScan: Boolean by mutableStateOf(initCanScan)
        private set

    override var hasHistory: Boolean by mutableStateOf(false)
        private set

    override var hasCrptToken: Boolean by mutableStateOf(false)
        private set

    override suspend fun handleEvent(
        event: Event,
        notificationEventHandler: suspend (NotificationEvent) -> Unit
    ) {
        // Events not matched below fall to the else branch and change nothing, not even a
        // notification.
        when (event) {
            is Event.Error -> {
                setPlaceholderScreenState()
                notificationEventHandler(NotificationEvent.Error(event.failure))
            }

            is Event.Crpt.InProcess -> {
                setPlaceholderScreenState()
                notificationEventHandler(NotificationEvent.LoadCrpt.InProcess)
            }

            is Event.Crpt.Finished.Passed -> {
                // Passed and NotPassed build the same KiInfo and differ only in the notification
                // sent.
                kiInfo = KiInfo(
                    event.crptResult,
                    event.barcode,
                    event.source,
                    event.markFormatStatus
                )
                state = ScreenState.SHOW_KI_INFO
                notificationEventHandler(
                    NotificationEvent.LoadCrpt.Finished.Passed
                )
            }

            is Event.Crpt.Finished.NotPassed -> {
                kiInfo = KiInfo(
                    event.crptResult,
                    event.barcode,
                    event.source,
                    event.markFormatStatus
                )
                state = ScreenState.SHOW_KI_INFO
                notificationEventHandler(
                    NotificationEvent.LoadCrpt.Finished.NotPassed
                )
            }

            // NotFound, Failed and Cancelled leave kiInfo and the screen state as they were, so a
            // previously shown result stays visible.
            Event.Crpt.Finished.NotFound ->
                notificationEventHandler(NotificationEvent.LoadCrpt.Finished.NotFound)

            is Event.Crpt.Failed ->
                notificationEventHandler(NotificationEvent.LoadCrpt.Failed(event.failure))

            Event.Crpt.Cancelled ->
                notificationEventHandler(NotificationEvent.LoadCrpt.Cancelled)

            is Event.ApplyCheckKiSource -> {
                handleApplyCheckKiState(event, notificationEventHandler)
            }

            is Event.CheckHistory.Success -> {
                hasHistory = event.hasHistory
            }

            is Event.ResetKey.Success -> {
                hasCrptToken = event.hasCrptToken
                notificationEventHandler(NotificationEvent.ResetKey.Success)
            }

            is Event.CheckCrptData -> {
                hasCrptToken = event.hasCrptToken
            }

            else -> Unit
        }
    }

    private suspend fun handleApplyCheckKiState(
        event: Event.ApplyCheckKiSource,
        notificationEventHandler: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is Event.ApplyCheckKiSource.Applied -> {
                notificationEventHandler(NotificationEvent.ApplyCheckKiSource.Loaded)
                // The new source makes any shown KiInfo stale, so it is cleared and the screen
                // returns to waiting for a scan.
                checkKiSource = event.source
                kiInfo = null
                setPlaceholderScreenState()
            }

            is Event.ApplyCheckKiSource.Failed -> {
                // Loaded is sent first so that the loading notification ends before the error is
                // reported.
                notificationEventHandler(NotificationEvent.ApplyCheckKiSource.Loaded)
                notificationEventHandler(NotificationEvent.Error(event.failure))
            }

            Event.ApplyCheckKiSource.Loading -> {
                notificationEventHandler(NotificationEvent.ApplyCheckKiSource.Loading)
            }
        }
    }

    private fun setPlaceholderScreenState() {
        // Only SHOW_KI_INFO moves back to WAIT_SCAN_KI, and any other state is kept as it is.
        if (state == ScreenState.SHOW_KI_INFO) state = ScreenState.WAIT_SCAN_KI
    }

    override fun applyCanScan(canScan: Boolean) {
        this.canScan = canScan
    }
}
