/*
 * Compose-backed implementation of the promo sheet state. handleEvent sends each view model event
 * to a handler for its flow, which switches state between WAITING and USUAL. For failures and for
 * a successful device activation, it also reports through the notificationEvent callback.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.domain.interactors.FailureHandler

class PromoLicenseBottomSheetStateImpl(
    private val failureHandler: FailureHandler,
    initialScreenState: State,
    initialLicense: License?
) : PromoLicenseBottomSheetState() {

    /**
     * Both properties are snapshot state, so composables that read them recompose when a handler
     * assigns a new value.
     */
    override var state: State by mutableStateOf(initialScreenState)
    override var previewLicense: License? by mutableStateOf(initialLicense)

    /**
     * Example: CheckPromoLicense.Starting sets WAITING, and a later CheckPromoLicense.Failed sets
     * USUAL and then sends a FailedResult.
     */
    override suspend fun handleEvent(
        event: PromoLicenseViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is PromoLicenseViewModel.Event.UpdatePreviewLicense -> {
                // Replaces the preview outright, including with null, and sends no notification.
                previewLicense = event.previewLicense
            }

            is PromoLicenseViewModel.Event.CheckPromoLicense -> {
                handleCheckPromoLicenseEvent(event, notificationEvent)
            }

            is PromoLicenseViewModel.Event.ActivatePromoDevice -> {
                handleActivatePromoDeviceEvent(event, notificationEvent)
            }
            // ShowActivationScreen is a navigation event handled by the collector.
            else -> {}
        }
    }

    private suspend fun handleCheckPromoLicenseEvent(
        event: PromoLicenseViewModel.Event.CheckPromoLicense,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is PromoLicenseViewModel.Event.CheckPromoLicense.Starting -> {
                state = State.WAITING
            }

            is PromoLicenseViewModel.Event.CheckPromoLicense.Failed -> {
                // State goes back to USUAL before the callback is awaited, so the sheet leaves
                // waiting mode even if the caller suspends for a long time. The failure is
                // converted by failureHandler, and FailedResult also accepts a null result.
                state = State.USUAL
                notificationEvent(
                    NotificationEvent.CheckPromo.FailedResult(
                        failureHandler.convertToFailureResult(event.failure)
                    )
                )
            }

            is PromoLicenseViewModel.Event.CheckPromoLicense.Success -> {
                // Unlike device activation, a successful check only ends waiting and sends no
                // notification, and Cancel is handled the same way.
                state = State.USUAL
            }

            is PromoLicenseViewModel.Event.CheckPromoLicense.Cancel -> {
                state = State.USUAL
            }
        }
    }

    private suspend fun handleActivatePromoDeviceEvent(
        event: PromoLicenseViewModel.Event.ActivatePromoDevice,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is PromoLicenseViewModel.Event.ActivatePromoDevice.Starting -> {
                state = State.WAITING
            }

            is PromoLicenseViewModel.Event.ActivatePromoDevice.Failed -> {
                // Here the raw failure is passed on without conversion, unlike in the promo check
                // path.
                state = State.USUAL
                notificationEvent(
                    NotificationEvent.ActivatePromoDevice.Failed(event.failure)
                )
            }

            is PromoLicenseViewModel.Event.ActivatePromoDevice.Success -> {
                state = State.USUAL
                notificationEvent(
                    NotificationEvent.ActivatePromoDevice.Success
                )
            }
        }
    }
}
