package com.galnodex.datamobilex.ui.presentation.license

import com.galnodex.datamobilex.ui.base.view.BaseScreenState

/**
 * Represents the state of the [LicenseWarningBottomSheetState].
 */
abstract class LicenseWarningBottomSheetState : BaseScreenState() {

    /**
     * The composite view state of the [LicenseWarningBottomSheetState].
     */
    abstract var state: State

    /**
     * The title of the [LicenseWarningBottomSheetState].
     */
    abstract var title: String?

    /**
     * The message of the [LicenseWarningBottomSheetState].
     */
    abstract var message: String?

    /**
     * Whether the user has a lifetime license.
     */
    abstract var hasLifetimeLicense: Boolean

    /**
     * The composite view state of the [LicenseWarningBottomSheetState].
     * Represents the different states of the bottom sheet view.
     */
    enum class State {
        /**
         * Sheet is interactive; the implementation returns here after every completed, failed or
         * cancelled step.
         */
        USUAL,
        /**
         * Set while an init, license check or lifetime apply step is in process.
         */
        WAITING
    }

    /**
     * Applies a view-model event to this state. Only Success and Cancel outcomes are passed to
     * notificationEvent for the caller to forward outside.
     */
    abstract suspend fun handleEvent(
        event: LicenseWarningViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    )

    /**
     * Notification events that are sent to outside.
     */
    sealed class NotificationEvent {
        sealed class CheckLicense : NotificationEvent() {
            object Success : CheckLicense()
            object Cancel : CheckLicense()
        }

        sealed class ApplyLifetime : NotificationEvent() {
            object Success : ApplyLifetime()
            object Cancel : ApplyLifetime()
        }
    }
}
