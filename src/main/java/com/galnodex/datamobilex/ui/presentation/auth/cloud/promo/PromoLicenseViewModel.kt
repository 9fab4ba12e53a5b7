/*
 * Declares the abstract contract for the promo license screen's view model: the screen calls four
 * operations, and the model reports back through the sealed Event hierarchy given to
 * BaseViewModel. The check flow and the device activation flow each have Starting, Failed
 * (carrying a Failure) and Success events.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class PromoLicenseViewModel : BaseViewModel<PromoLicenseViewModel.Event>() {
    abstract fun initialize()

    abstract fun checkPromoLicense()
    abstract fun cancelCheckPromoLicense()
    abstract fun doNotRemindToCheck()

    sealed class Event : VMEvent {
        data class UpdatePreviewLicense(val previewLicense: License) : Event()

        // Only the check flow has a Cancel event; ActivatePromoDevice has no cancel counterpart.
        sealed class CheckPromoLicense : Event() {
            object Starting : CheckPromoLicense()
            data class Failed(val failure: Failure) : CheckPromoLicense()
            object Success : CheckPromoLicense()
            object Cancel : CheckPromoLicense()
        }

        sealed class ActivatePromoDevice : Event() {
            object Starting : ActivatePromoDevice()
            data class Failed(val failure: Failure) : ActivatePromoDevice()
            object Success : ActivatePromoDevice()
        }

        object ShowActivationScreen : Event()
    }
}
