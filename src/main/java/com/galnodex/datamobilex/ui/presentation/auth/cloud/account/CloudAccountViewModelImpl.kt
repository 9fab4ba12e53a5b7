/*
 * Drives a multi-stage cloud account registration form and a promo-device activation, reporting
 * every outcome to the UI as events. Initialization fills the form from stored license settings.
 * The next and previous stage handlers turn a numeric stage id into a RegistrationStage and then
 * either emit validation events, change the page, or start registration once the passwords stage
 * passes. Use cases run inside withIo, while checks and events run in launchOnMain blocks.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.license.cloud.ActivatePromoDeviceUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.RegisterCloudAccountUseCase
import java.util.regex.Pattern

@Suppress("RegExpRedundantEscape")
class CloudAccountViewModelImpl(
    private val logger: Logger,
    private val settingsManager: SettingsManager,
    private val activatePromoDeviceUseCase: ActivatePromoDeviceUseCase,
    private val registerCloudAccountUseCase: RegisterCloudAccountUseCase,
) : CloudAccountViewModel(){

    /**
     * Read once when the view model is built. This same object prefills the form, is changed and
     * passed to saveLicense by saveSettings, and supplies the merchantId reported after a
     * successful registration.
     */
    private val licenseSettings = settingsManager.license()

    override fun initialize() {
        initCloudAccountData()
    }

    private fun initCloudAccountData(){
        launchOnMain {
            // Stored fields that are null become empty strings. Both password fields always start
            // blank.
            val cloudAccountData = CloudAccountData(
                name = licenseSettings.nameSurname ?: "",
                email = licenseSettings.email ?: "",
                company = licenseSettings.company ?: "",
                phone = licenseSettings.phone ?: "",
                password = "",
                passwordConfirm = "",
            )
            sendEvent(Event.UpdateCloudAccountData(cloudAccountData))
        }
    }

    override fun activateDevice(merchantId: String) {
        logger.writeUserActionIfEnabled(
            "Пользователь нажал Активировать промо-лицензию")
        launchOnMain {
            // An empty id returns before the Starting event is sent, so no progress state appears
            // and the use case is never called.
            if (merchantId.isEmpty()) {
                sendEvent(Event.EmptyField.MerchantId)
                return@launchOnMain
            }

            sendEvent(Event.ActivatePromoDevice.Starting)
            val result = withIo {
                activatePromoDeviceUseCase.run(ActivatePromoDeviceUseCase.Params(
                    merchantId = merchantId
                ))
            }
            // A Left carries the failure, which goes both to the log and to the Failed event.
            if (result is Either.Left) {
                val failure = result.a
                logger.writeActionIfEnabled("Активация не удалась", failure)
                sendEvent(Event.ActivatePromoDevice.Failed(failure))
            }
            if (result is Either.Right) {
                logger.writeActionIfEnabled("Успешная активация", "merchantId=$merchantId")
                sendEvent(Event.ActivatePromoDevice.Success)
            }
        }
    }

    override fun registerAccount(accountData: CloudAccountData) {
        logger.writeUserActionIfEnabled(
            "Пользователь нажал Регистрация аккаунта Cloud")
        launchOnMain {
            sendEvent(Event.RegisterCloudAccount.Starting)
            val result = withIo {
                registerCloudAccountUseCase.run(RegisterCloudAccountUseCase.Params(
                    login = accountData.email,
                    name = accountData.name,
                    company = accountData.company,
                    phone = accountData.phone,
                    password = accountData.password
                ))
            }
            if (result is Either.Left) {
                val failure = result.a
                logger.writeActionIfEnabled("Регистрация не удалась", failure)
                sendEvent(Event.RegisterCloudAccount.Failed(failure))
            }
            if (result is Either.Right) {
                // The merchantId comes from licenseSettings, not from the use case result. A null
                // value is sent as an empty string.
                logger.writeActionIfEnabled("Успешная регистрация", "merchantId=${licenseSettings.merchantId}")
                sendEvent(Event.RegisterCloudAccount.Success(licenseSettings.merchantId ?: ""))
            }
            // This runs after both outcomes, so the entered name, email, company and phone are
            // stored even when registration fails. The password is never written to settings.
            saveSettings(accountData)
        }
    }

    private fun saveSettings(accountData: CloudAccountData) {
        licenseSettings.apply {
            email = accountData.email
            nameSurname = accountData.name
            company = accountData.company
            phone = accountData.phone
        }
        settingsManager.saveLicense(licenseSettings)
    }

    /**
     * Profile is the first stage, so going back from it cancels registration. Every other known
     * stage steps back one page, and an unknown id does nothing.
     */
    override fun onRegistrationMoveToPreviousStage(currentStageId: Int) {
        launchOnMain {
            when(RegistrationStage.fromId(currentStageId)) {
                RegistrationStage.Profile -> {
                    sendEvent(Event.RegisterCloudAccount.Canceled)
                }
                RegistrationStage.Company -> {
                    sendEvent(Event.UpdatePage(RegistrationStage.Profile.id))
                }
                RegistrationStage.Passwords ->{
                    sendEvent(Event.UpdatePage(RegistrationStage.Company.id))
                }
                else -> { }
            }
        }
    }

    override fun onRegistrationMoveToNextStage(
        currentStageId: Int,
        accountData: CloudAccountData
    ) {
        // No coroutine is launched here. Each check function launches its own.
        when(RegistrationStage.fromId(currentStageId)) {
            RegistrationStage.Profile -> { checkProfileStageAndMoveNext(accountData)}
            RegistrationStage.Company -> { checkCompanyStageAndMoveNext(accountData) }
            RegistrationStage.Passwords -> { checkPasswordsStageAndMoveNext(accountData) }
            else -> {  }
        }
    }

    // Every failed check reports its own event; the page only advances when all checks pass.
    private fun checkProfileStageAndMoveNext(accountData: CloudAccountData){
        launchOnMain {
            var isValid = true
            if(accountData.name.isEmpty()){
                sendEvent(Event.EmptyField.Name)
                isValid = false
            }
            if(accountData.email.isEmpty()){
                sendEvent(Event.EmptyField.Email)
                isValid = false
            }
            // An empty string also fails the pattern, so an empty email sends both
            // EmptyField.Email and InvalidEmail.
            if(!accountData.email.isEmailValid()){
                sendEvent(Event.InvalidEmail)
                isValid = false
            }
            if(isValid){
                sendEvent(Event.UpdatePage(RegistrationStage.Company.id))
            }
        }
    }

    private fun checkCompanyStageAndMoveNext(accountData: CloudAccountData){
        launchOnMain {
            // With only one field to check, returning early is enough to stop the page change.
            if(accountData.company.isEmpty()){
                sendEvent(Event.EmptyField.Company)
                return@launchOnMain
            }
            sendEvent(Event.UpdatePage(RegistrationStage.Passwords.id))
        }
    }

    private fun checkPasswordsStageAndMoveNext(accountData: CloudAccountData){
        launchOnMain {
            var isValid = true
            if(accountData.password.isEmpty()){
                sendEvent(Event.EmptyField.Password)
                isValid = false
            }
            if(accountData.passwordConfirm.isEmpty()){
                sendEvent(Event.EmptyField.PasswordConfirm)
                isValid = false
            }
            // Example: password "abc" with an empty confirmation sends EmptyField.PasswordConfirm
            // and PasswordMismatch. When both fields are empty, only the two empty-field events
            // are sent, because the strings are equal.
            if(accountData.password != accountData.passwordConfirm){
                sendEvent(Event.PasswordMismatch)
                isValid = false
            }
            if(isValid){
                // This stage sends no UpdatePage. The UI learns the result from the
                // RegisterCloudAccount events, and registerAccount launches its own coroutine.
                registerAccount(accountData)
            }
        }
    }

    private fun String.isEmailValid(): Boolean {
        val pattern =
            Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(this)
        return matcher.matches()
    }
}
