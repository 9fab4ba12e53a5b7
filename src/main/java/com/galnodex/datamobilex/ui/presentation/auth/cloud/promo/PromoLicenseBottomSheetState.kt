/*
 * Defines the promo license sheet's screen state, which holds a preview license and a USUAL or
 * WAITING mode. It turns view model events into NotificationEvent callbacks for outcomes that the
 * caller must react to.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class PromoLicenseBottomSheetState : BaseScreenState() {
    abstract var previewLicense: License?

    abstract var state: State

    /**
     * Suspends because the notificationEvent callback is itself suspend, and implementations call
     * it from inside this method.
     */
    abstract suspend fun handleEvent(
        event: PromoLicenseViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    sealed class NotificationEvent {
        sealed class CheckPromo : NotificationEvent() {
            object Success : CheckPromo()
            data class FailedResult(val failureResult: FailureResult?) : CheckPromo()
        }

        sealed class ActivatePromoDevice : NotificationEvent() {
            object Success : ActivatePromoDevice()
            data class Failed(val failure: Failure) : ActivatePromoDevice()
        }
    }

    enum class State {
        USUAL,
        WAITING
    }
}
