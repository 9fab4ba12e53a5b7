/*
 * Defines the state contract for the cloud account registration screen. It holds seven text
 * inputs, each paired with an optional error, along with the current page id and an activation
 * flag, plus one setter per field. A single suspending handleEvent reports progress and failures
 * back through a callback that takes NotificationEvent values. rememberRegisterCloudAccountState
 * builds a CloudAccountStateImpl from initial values and keeps it across recompositions.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import com.galnodex.datamobilex.domain.interactors.FailureResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureHandler

abstract class CloudAccountState {
    abstract val email: InputData
    abstract val phone: InputData
    abstract val password: InputData
    abstract val passwordConfirm: InputData
    abstract val name: InputData
    abstract val company: InputData
    abstract val merchantId: InputData
    /**
     * Holds a page id; by default this is a registration stage id, RegistrationStage.Profile.id,
     * as set by initialPage below.
     */
    abstract val currentRegistrationPage: Int
    abstract val isShowActivation: Boolean

    /**
     * Results are not returned here; they are pushed through notificationEvent, a suspending
     * callback, so the caller decides how each NotificationEvent is shown.
     */
    abstract suspend fun handleEvent(
        event: CloudAccountViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    abstract fun setEmail(value: String)
    abstract fun setPhone(value: String)
    abstract fun setPassword(value: String)
    abstract fun setPasswordConfirm(value: String)
    abstract fun setName(value: String)
    abstract fun setCompany(value: String)
    abstract fun setMerchantId(value: String)
    /**
     * Both page setters take no argument, so the implementation alone decides which page each one
     * moves to.
     */
    abstract fun setCurrentRegistrationScreen()
    abstract fun setCurrentActivationScreen()


    /**
     * error defaults to null, so a freshly created field carries only its text and no message.
     */
    data class InputData(
        val value: String = "",
        val error: String? = null
    )

    sealed class NotificationEvent {
        // failureResult is nullable, so a failure can be signalled even when no details are
        // available.
        data class FailedResult(val failureResult: FailureResult?) : NotificationEvent()

        sealed class RegisterCloudAccount : NotificationEvent() {
            object Success : RegisterCloudAccount()
            object Starting : RegisterCloudAccount()
        }

        sealed class ActivatePromoDevice : NotificationEvent() {
            object Success : ActivatePromoDevice()
            object Starting : ActivatePromoDevice()
        }

    }
}

@Composable
fun rememberRegisterCloudAccountState(
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
    initialIsShowActivation: Boolean,
    initialPage: Int = CloudAccountViewModel.RegistrationStage.Profile.id,
    initialMerchantId: CloudAccountState.InputData = CloudAccountState.InputData(""),
    initialName: CloudAccountState.InputData = CloudAccountState.InputData(""),
    initialEmail: CloudAccountState.InputData = CloudAccountState.InputData(""),
    initialCompany: CloudAccountState.InputData = CloudAccountState.InputData(""),
    initialPhone: CloudAccountState.InputData = CloudAccountState.InputData(""),
    initialPassword: CloudAccountState.InputData = CloudAccountState.InputData(""),
    initialPasswordConfirm: CloudAccountState.InputData = CloudAccountState.InputData(""),
): CloudAccountState {

    // remember has no keys, so the state is created once for this call site, and later changes to
    // any argument, such as initialIsShowActivation or initialPage, have no effect on it.
    return remember {
        CloudAccountStateImpl(
            resourcesProvider = resourcesProvider,
            failureHandler = failureHandler,
            initialIsShowActivation = initialIsShowActivation,
            initialPage = initialPage,
            initialMerchantId = initialMerchantId,
            initialName = initialName,
            initialEmail = initialEmail,
            initialCompany = initialCompany,
            initialPhone = initialPhone,
            initialPassword = initialPassword,
            initialPasswordConfirm = initialPasswordConfirm,
        )
    }
}
