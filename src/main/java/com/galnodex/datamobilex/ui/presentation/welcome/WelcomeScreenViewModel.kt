/*
 * Defines the welcome screen's view model as an abstract contract: the actions the screen calls,
 * and the closed set of events it is typed to emit through BaseViewModel. The events cover page
 * stepping, a jump to sign-in, a language switch, and license work, where each cloud operation has
 * InProcess, Success and Failed cases, with Failed carrying a Failure.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

/**
 * Subclasses supply all behaviour, and the type argument binds BaseViewModel to the nested Event
 * hierarchy.
 */
abstract class WelcomeScreenViewModel: BaseViewModel<WelcomeScreenViewModel.Event>() {
    abstract fun initialize()
    abstract fun goNext()
    abstract fun goPrev()
    abstract fun onLanguageChanged(language: Language)
    /**
     * The email may be null, so implementations must handle a missing address.
     */
    abstract fun registerInCloud(email: String?)
    abstract fun registerInCloudAndActivateTrial(email: String?)
    abstract fun loginByPinCode(pinCode: String)
    abstract fun finish()

    /**
     * Because the hierarchy is sealed, a when over Event can be exhaustive without an else branch.
     */
    sealed class Event : VMEvent {

        sealed class PageNavigation : Event() {
            object NextPage : PageNavigation()
            object PrevPage : PageNavigation()
        }

        sealed class Navigation: Event() {
            object NavigateToSignIn : Navigation()
        }

        data class LanguageChanged(
            val language: Language
        ) : Event()

        sealed class License : Event() {
            data class NeedShowPage(val isShowLicensePage: Boolean) : License()
            data class MerchantIdChanged(val merchantId: String?) : License()

            sealed class CheckPromoLicense : License() {
                object InProcess : CheckPromoLicense()
                data class Success(val hasPromoLicense: Boolean) : CheckPromoLicense()
                data class Failed(val failure: Failure) : CheckPromoLicense()
            }

            sealed class RegisterInCloud : License() {
                object InProcess : RegisterInCloud()
                data class Success(val merchantId: String) : RegisterInCloud()
                data class Failed(val failure: Failure) : RegisterInCloud()
            }

            sealed class ActivateTrial : License() {
                object InProcess : ActivateTrial()
                data class Success(val result: Boolean) : ActivateTrial()
                data class Failed(val failure: Failure) : ActivateTrial()
            }

            sealed class SignInCloud : License() {
                object InProcess : SignInCloud()
                /**
                 * Success is an object here, so a successful cloud sign-in returns no data.
                 */
                object Success : SignInCloud()
                data class Failed(val failure: Failure) : SignInCloud()
            }
        }
    }
}
