/*
 * Defines the welcome screen's observable state and how a composable gets one. The abstract state
 * exposes read-only values, such as the entered merchant number and the license-page flag. Its
 * handleEvent receives view-model events and may update those values or pass a NotificationEvent
 * back through the suspend callback for the view to act on. rememberWelcomeScreenState builds the
 * concrete implementation and keeps it across recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class WelcomeScreenState : BaseScreenState() {
    /**
     * Number of welcome pages; the concrete implementation fixes it at 2.
     */
    abstract val maxPages: Int

    abstract val language: Language

    /** Флаг отображения страницы с набором действий регистрации / активации лицензии */
    abstract val isShowLicensePage: Boolean

    /** Флаг наличия активной промо лицензии */
    abstract val hasPromoLicense: Boolean

    /** Введённый номер мерчанта */
    abstract val merchantId: String

    /** *Опциональный* ПИН-код */
    abstract val pinCode: String?

    /** Метод для прописывания в состояние значения мерчанта */
    abstract fun applyMerchantId(value: String)

    /** События для перехвата View */
    sealed class NotificationEvent {

        // Each group mirrors a view-model License event with InProcess, Success and Failed stages,
        // and Failed carries the Failure as received.
        sealed class ActivateTrial : NotificationEvent() {
            object InProcess : ActivateTrial()
            data class Success(val result: Boolean) : ActivateTrial()
            data class Failed(val failure: Failure) : ActivateTrial()
        }

        sealed class RegisterInCloud : NotificationEvent() {
            object InProcess : RegisterInCloud()
            object Success : RegisterInCloud()
            data class Failed(val failure: Failure) : RegisterInCloud()
        }

        sealed class SignInCloud : NotificationEvent() {
            object InProcess : SignInCloud()
            object Success : SignInCloud()
            data class Failed(val failure: Failure) : SignInCloud()
        }

    }

    /** Метод прослушки событий от ViewModel и их хендлинг или отправка View обратно */
    abstract suspend fun handleEvent(
        event: WelcomeScreenViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

}

@Composable
fun rememberWelcomeScreenState(
    language: Language = Language.RU,
    isShowLicensePage: Boolean = true,
    hasPromoLicense: Boolean = false,
    merchantId: String = "",
    pinCode: String? = null
): WelcomeScreenState {
    // remember has no keys, so the state is built once and kept; changing any argument on a later
    // recomposition does not reset the held values.
    return remember {
        WelcomeScreenStateImpl(
            initialLanguage = language,
            initialIsShowLicensePage = isShowLicensePage,
            initialHasPromoLicense = hasPromoLicense,
            initialMerchantId = merchantId,
            initialPinCode = pinCode
        )
    }
}
