/*
 * Holds the cloud account form's screen flag, registration page and field values as Compose state,
 * so the UI recomposes when any of them is reassigned. Outside code sets field values through the
 * setter methods and feeds results from the view model into handleEvent. For validation events,
 * handleEvent writes error text into the matching field. For promo-device activation and
 * registration events, it forwards notifications through the supplied callback. Every property has
 * a private setter, so values change only through this class's own methods.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureHandler

/**
 * The initial values are used only to seed the Compose state holders below and are not kept
 * afterwards.
 */
class CloudAccountStateImpl(
    private val resourcesProvider: ResourcesProvider,
    private val failureHandler: FailureHandler,
    initialIsShowActivation: Boolean,
    initialPage: Int,
    initialMerchantId: CloudAccountState.InputData,
    initialName: CloudAccountState.InputData,
    initialEmail: CloudAccountState.InputData,
    initialCompany: CloudAccountState.InputData,
    initialPhone: CloudAccountState.InputData,
    initialPassword: CloudAccountState.InputData,
    initialPasswordConfirm: CloudAccountState.InputData,
) : CloudAccountState() {

    /**
     * When true, the activation screen is shown instead of registration. It is switched by the two
     * screen setters and by a cancelled registration.
     */
    override var isShowActivation: Boolean by mutableStateOf(initialIsShowActivation)
        private set

    /**
     * Stores whatever stage id arrives in an UpdatePage event; no range check is made here.
     */
    override var currentRegistrationPage: Int by mutableStateOf(initialPage)
        private set

    /**
     * Set either by the user through setMerchantId or by the id returned from a successful
     * registration.
     */
    override var merchantId: CloudAccountState.InputData by mutableStateOf(initialMerchantId)
        private set

    override var name: CloudAccountState.InputData by mutableStateOf(initialName)
        private set

    override var email: CloudAccountState.InputData by mutableStateOf(initialEmail)
        private set

    override var company: CloudAccountState.InputData by mutableStateOf(initialCompany)
        private set

    override var phone: CloudAccountState.InputData by mutableStateOf(initialPhone)
        private set

    override var password: CloudAccountState.InputData by mutableStateOf(initialPassword)
        private set

    override var passwordConfirm: CloudAccountState.InputData by mutableStateOf(initialPasswordConfirm)
        private set

    /**
     * Each event either changes field state or is passed on through notificationEvent. Being
     * suspend lets the caller's callback suspend, for example to emit into a channel, before
     * handleEvent returns.
     */
    override suspend fun handleEvent(
        event: CloudAccountViewModel.Event,
        notificationEvent: suspend (CloudAccountState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is CloudAccountViewModel.Event.UpdateCloudAccountData -> {
                // Only name, email, company and phone are replaced. Each new InputData is built
                // from the value alone, so any earlier error on these fields is not copied over.
                // Merchant id and both passwords keep their current values.
                val data = event.accountData
                name = CloudAccountState.InputData(data.name)
                email = CloudAccountState.InputData(data.email)
                company = CloudAccountState.InputData(data.company)
                phone = CloudAccountState.InputData(data.phone)
            }

            is CloudAccountViewModel.Event.EmptyField -> {
                // One string is fetched for every empty-field variant. copy keeps the typed value
                // and replaces only the error.
                val emptyError = resourcesProvider.getString(R.string.error_cloud_field_required_be_not_empty)
                when (event) {
                    is CloudAccountViewModel.Event.EmptyField.MerchantId -> {
                        merchantId = merchantId.copy(error = emptyError)
                    }
                    is CloudAccountViewModel.Event.EmptyField.Name -> {
                        name = name.copy(error = emptyError)
                    }
                    is CloudAccountViewModel.Event.EmptyField.Email -> {
                        email = email.copy(error = emptyError)
                    }
                    is CloudAccountViewModel.Event.EmptyField.Company -> {
                        company = company.copy(error = emptyError)
                    }
                    is CloudAccountViewModel.Event.EmptyField.Password -> {
                        password = password.copy(error = emptyError)
                    }
                    is CloudAccountViewModel.Event.EmptyField.PasswordConfirm -> {
                        passwordConfirm = passwordConfirm.copy(error = emptyError)
                    }
                }
            }

            CloudAccountViewModel.Event.InvalidEmail -> {
                val emailError = resourcesProvider.getString(R.string.error_cloud_incorrect_email)
                email = email.copy(error = emailError)
            }

            // The mismatch error is attached to the confirmation field, so the first password
            // field keeps its own state.
            CloudAccountViewModel.Event.PasswordMismatch -> {
                val mismatchError = resourcesProvider.getString(R.string.error_cloud_registration_passwords_mismatch)
                passwordConfirm = passwordConfirm.copy(error = mismatchError)
            }

            is CloudAccountViewModel.Event.ActivatePromoDevice -> {
                when (event) {
                    is CloudAccountViewModel.Event.ActivatePromoDevice.Starting -> {
                        notificationEvent(CloudAccountState.NotificationEvent.ActivatePromoDevice.Starting)
                    }

                    is CloudAccountViewModel.Event.ActivatePromoDevice.Failed -> {
                        // Promo activation and registration failures both become the same
                        // FailedResult notification. The event type alone therefore does not tell
                        // the receiver which operation failed.
                        val failureErrorResult = failureHandler.convertToFailureResult(event.failure)
                        notificationEvent(CloudAccountState.NotificationEvent.FailedResult(failureErrorResult))
                    }

                    is CloudAccountViewModel.Event.ActivatePromoDevice.Success -> {
                        notificationEvent(CloudAccountState.NotificationEvent.ActivatePromoDevice.Success)
                    }
                }
            }

            is CloudAccountViewModel.Event.RegisterCloudAccount -> {
                when (event) {
                    CloudAccountViewModel.Event.RegisterCloudAccount.Starting -> {
                        notificationEvent(CloudAccountState.NotificationEvent.RegisterCloudAccount.Starting)
                    }

                    is CloudAccountViewModel.Event.RegisterCloudAccount.Failed -> {
                        val failureErrorResult = failureHandler.convertToFailureResult(event.failure)
                        notificationEvent(CloudAccountState.NotificationEvent.FailedResult(failureErrorResult))
                    }

                    is CloudAccountViewModel.Event.RegisterCloudAccount.Success -> {
                        // The merchant id is stored before the success notification is sent, so
                        // code reacting to Success already sees the new id.
                        merchantId = CloudAccountState.InputData(event.merchantId)
                        notificationEvent(CloudAccountState.NotificationEvent.RegisterCloudAccount.Success)
                    }

                    // Cancelling sends no notification and only switches the form to the
                    // activation screen.
                    CloudAccountViewModel.Event.RegisterCloudAccount.Canceled -> {
                        isShowActivation = true
                    }
                }
            }

            is CloudAccountViewModel.Event.UpdatePage -> {
                currentRegistrationPage = event.stageId
            }
        }
    }

    /**
     * Shows the activation screen; nothing else is reset.
     */
    override fun setCurrentActivationScreen() {
        isShowActivation = true
    }

    override fun setCurrentRegistrationScreen() {
        isShowActivation = false
    }

    /**
     * This setter and the ones below replace the whole InputData rather than copying it. Any edit
     * therefore discards the error set by a validation event, e.g. typing into email after
     * InvalidEmail clears that message.
     */
    override fun setMerchantId(value: String) {
        merchantId = CloudAccountState.InputData(value)
    }

    override fun setName(value: String) {
        name = CloudAccountState.InputData(value)
    }

    override fun setEmail(value: String) {
        email = CloudAccountState.InputData(value)
    }

    override fun setCompany(value: String) {
        company = CloudAccountState.InputData(value)
    }

    override fun setPhone(value: String) {
        phone = CloudAccountState.InputData(value)
    }

    override fun setPassword(value: String) {
        password = CloudAccountState.InputData(value)
    }

    override fun setPasswordConfirm(value: String) {
        passwordConfirm = CloudAccountState.InputData(value)
    }
}
