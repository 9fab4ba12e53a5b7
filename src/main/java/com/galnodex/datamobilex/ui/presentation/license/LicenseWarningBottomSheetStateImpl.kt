/*
 * Holds the license warning sheet's view state, title, message and lifetime-license flag as
 * Compose snapshot state, and updates them from view-model events passed to handleEvent. Init,
 * CheckLicense and ApplyLifetime events each set WAITING while they are in progress and USUAL when
 * they finish. Failures are turned into title and message text through the failure handler.
 * Success and cancel outcomes are passed to the caller's notificationEvent callback after the
 * state is back to USUAL.
 */
package com.galnodex.datamobilex.ui.presentation.license

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.domain.interactors.FailureHandler

/**
 * The implementation of the [LicenseWarningBottomSheetState] abstract class.
 *
 * @property failureHandler The failure handler.
 * @param initialState The initial state.
 * @param initialTitle The initial title.
 * @param initialMessage The initial message.
 * @param initialHasLifetimeLicense Whether the user has a lifetime license.
 */
class LicenseWarningBottomSheetStateImpl constructor(
    private val failureHandler: FailureHandler,
    initialState: State,
    initialTitle: String?,
    initialMessage: String?,
    initialHasLifetimeLicense: Boolean,
) : LicenseWarningBottomSheetState() {

    /**
     * Each property is backed by mutableStateOf, so composables that read it recompose when
     * handleEvent assigns a new value.
     */
    override var state by mutableStateOf(initialState)
    override var title by mutableStateOf(initialTitle)
    override var message by mutableStateOf(initialMessage)
    override var hasLifetimeLicense by mutableStateOf(initialHasLifetimeLicense)

    override suspend fun handleEvent(
        event: LicenseWarningViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Any event that no branch matches goes to the else branch and leaves all state unchanged.
        when (event) {
            is LicenseWarningViewModel.Event.Init.IsProcess -> state = State.WAITING
            is LicenseWarningViewModel.Event.Init.Completed -> {
                // Only Init.Completed writes the lifetime flag. Every other event keeps the value
                // from the constructor or from an earlier Init.Completed.
                hasLifetimeLicense = event.hasLifetimeLicense
                state = State.USUAL
            }

            is LicenseWarningViewModel.Event.CheckLicense -> handleCheckLicenseEvent(
                event,
                notificationEvent
            )

            is LicenseWarningViewModel.Event.ApplyLifetime -> handleApplyLifetimeEvent(
                event,
                notificationEvent
            )

            else -> {}
        }
    }

    private suspend fun handleCheckLicenseEvent(
        event: LicenseWarningViewModel.Event.CheckLicense,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is LicenseWarningViewModel.Event.CheckLicense.IsProcess -> state = State.WAITING
            is LicenseWarningViewModel.Event.CheckLicense.Failed -> {
                // If the converter returns null, the title and message become empty strings rather
                // than null, and any earlier text is replaced.
                val result = failureHandler.convertToFailureResult(event.failure)
                title = result?.title.orEmpty()
                message = result?.description.orEmpty()
                state = State.USUAL
            }

            is LicenseWarningViewModel.Event.CheckLicense.Success -> {
                // The state goes back to USUAL before the suspend callback runs, so the sheet
                // leaves WAITING even if the callback suspends for a long time or throws.
                state = State.USUAL
                notificationEvent(NotificationEvent.CheckLicense.Success)
            }

            is LicenseWarningViewModel.Event.CheckLicense.Cancel -> {
                state = State.USUAL
                notificationEvent(NotificationEvent.CheckLicense.Cancel)
            }
        }
    }

    /**
     * Matches handleCheckLicenseEvent branch for branch but sends ApplyLifetime notifications.
     */
    private suspend fun handleApplyLifetimeEvent(
        event: LicenseWarningViewModel.Event.ApplyLifetime,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is LicenseWarningViewModel.Event.ApplyLifetime.IsProcess -> state = State.WAITING
            is LicenseWarningViewModel.Event.ApplyLifetime.Failed -> {
                val result = failureHandler.convertToFailureResult(event.failure)
                title = result?.title.orEmpty()
                message = result?.description.orEmpty()
                state = State.USUAL
            }

            is LicenseWarningViewModel.Event.ApplyLifetime.Success -> {
                state = State.USUAL
                notificationEvent(NotificationEvent.ApplyLifetime.Success)
            }

            is LicenseWarningViewModel.Event.ApplyLifetime.Cancel -> {
                state = State.USUAL
                notificationEvent(NotificationEvent.ApplyLifetime.Cancel)
            }
        }
    }
}
