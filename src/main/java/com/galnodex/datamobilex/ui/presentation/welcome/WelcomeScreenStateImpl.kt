/*
 * Holds the welcome screen state in Compose snapshot state, so composables that read a value
 * recompose when it changes. Every property has a private setter, so outside code changes state
 * only through applyMerchantId or handleEvent. handleEvent branches on the view-model event type.
 * License-page, merchant-number and promo-check events update state directly. Registration, trial
 * activation and cloud sign-in events are mapped one-to-one to NotificationEvent values and sent
 * through the caller's callback. Page navigation and language events change nothing, and language
 * and pinCode keep their initial values.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.common.enums.Language

class WelcomeScreenStateImpl(
    initialLanguage: Language,
    initialIsShowLicensePage: Boolean,
    initialHasPromoLicense: Boolean,
    initialMerchantId: String,
    initialPinCode: String?
) : WelcomeScreenState() {

    override val maxPages: Int = 2

    /**
     * Delegating to mutableStateOf makes reads observable, but this class never reassigns the
     * value.
     */
    override var language by mutableStateOf(initialLanguage)
        private set

    override var isShowLicensePage by mutableStateOf(initialIsShowLicensePage)
        private set

    override var hasPromoLicense by mutableStateOf(initialHasPromoLicense)
        private set

    override var merchantId by mutableStateOf(initialMerchantId)
        private set

    override var pinCode by mutableStateOf(initialPinCode)
        private set

    /**
     * Stores the value as given, with no trimming or validation; an empty string is accepted.
     */
    override fun applyMerchantId(value: String) {
        merchantId = value
    }

    override suspend fun handleEvent(
        event: WelcomeScreenViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Only the license-page, merchant-number and promo-check events modify state here;
        // registration, trial and sign-in events reach the view only through notificationEvent.
        when (event) {
            is WelcomeScreenViewModel.Event.PageNavigation.NextPage -> {}
            is WelcomeScreenViewModel.Event.PageNavigation.PrevPage -> {}
            is WelcomeScreenViewModel.Event.Navigation.NavigateToSignIn -> {}
            is WelcomeScreenViewModel.Event.LanguageChanged -> {}
            is WelcomeScreenViewModel.Event.License.NeedShowPage -> {
                isShowLicensePage = event.isShowLicensePage
            }
            is WelcomeScreenViewModel.Event.License.MerchantIdChanged -> {
                // A null merchant number becomes an empty string, so merchantId is never null:
                // null gives "" while "123" is stored as is.
                merchantId = event.merchantId ?: ""
            }
            is WelcomeScreenViewModel.Event.License.CheckPromoLicense -> { handleCheckPromoLicenseEvents(event) }
            is WelcomeScreenViewModel.Event.License.RegisterInCloud -> { handleRegistrationCloudAccountEvents(event, notificationEvent) }
            is WelcomeScreenViewModel.Event.License.ActivateTrial -> { handleActivateTrialCloudAccountEvents(event, notificationEvent) }
            is WelcomeScreenViewModel.Event.License.SignInCloud -> { handleSignInCloudAccountEvents(event, notificationEvent) }
        }
    }

    /**
     * Sends no notification; InProcess leaves the previous flag untouched.
     */
    private fun handleCheckPromoLicenseEvents(event: WelcomeScreenViewModel.Event.License.CheckPromoLicense) {
        when (event) {
            WelcomeScreenViewModel.Event.License.CheckPromoLicense.InProcess -> {  }
            is WelcomeScreenViewModel.Event.License.CheckPromoLicense.Success -> {
                hasPromoLicense = event.hasPromoLicense
            }
            is WelcomeScreenViewModel.Event.License.CheckPromoLicense.Failed -> {
                // A failed check counts as having no promo license, so an earlier true is cleared
                // on error.
                hasPromoLicense = false
            }
        }
    }

    /**
     * Maps each registration stage to the NotificationEvent of the same name and passes the
     * Failure through; state is not modified.
     */
    private suspend fun handleRegistrationCloudAccountEvents(
        event: WelcomeScreenViewModel.Event.License.RegisterInCloud,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            WelcomeScreenViewModel.Event.License.RegisterInCloud.InProcess -> {
                notificationEvent(NotificationEvent.RegisterInCloud.InProcess)
            }
            is WelcomeScreenViewModel.Event.License.RegisterInCloud.Success -> {
                notificationEvent(NotificationEvent.RegisterInCloud.Success)
            }
            is WelcomeScreenViewModel.Event.License.RegisterInCloud.Failed -> {
                notificationEvent(NotificationEvent.RegisterInCloud.Failed(event.failure))
            }
        }
    }

    /**
     * Same mapping for trial activation; Success carries the Boolean result across unchanged.
     */
    private suspend fun handleActivateTrialCloudAccountEvents(
        event: WelcomeScreenViewModel.Event.License.ActivateTrial,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            WelcomeScreenViewModel.Event.License.ActivateTrial.InProcess -> {
                notificationEvent(NotificationEvent.ActivateTrial.InProcess)
            }
            is WelcomeScreenViewModel.Event.License.ActivateTrial.Success -> {
                notificationEvent(NotificationEvent.ActivateTrial.Success(event.result))
            }
            is WelcomeScreenViewModel.Event.License.ActivateTrial.Failed -> {
                notificationEvent(NotificationEvent.ActivateTrial.Failed(event.failure))
            }
        }
    }

    /**
     * Same mapping for cloud sign-in; because the callback is awaited, handleEvent returns only
     * after it completes.
     */
    private suspend fun handleSignInCloudAccountEvents(
        event: WelcomeScreenViewModel.Event.License.SignInCloud,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            WelcomeScreenViewModel.Event.License.SignInCloud.InProcess -> {
                notificationEvent(NotificationEvent.SignInCloud.InProcess)
            }
            is WelcomeScreenViewModel.Event.License.SignInCloud.Success -> {
                notificationEvent(NotificationEvent.SignInCloud.Success)
            }
            is WelcomeScreenViewModel.Event.License.SignInCloud.Failed -> {
                notificationEvent(NotificationEvent.SignInCloud.Failed(event.failure))
            }
        }
    }
}
