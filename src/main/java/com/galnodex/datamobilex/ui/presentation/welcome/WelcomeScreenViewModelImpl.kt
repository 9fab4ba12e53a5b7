/*
 * Drives the welcome flow. It decides whether the license page is shown, checks a promo license,
 * moves between pages, saves the language and registers a cloud account (optionally followed by
 * trial activation). Every outcome reaches the UI only through sendEvent. Each operation emits an
 * InProcess event first and then Failed or Success. Use cases run inside withIo while events are
 * sent from main. Cloud sign-in is a chain: forget the token, init the cloud license, then switch
 * the Demo work mode to License. Any failure in that chain resets the cloud license. Pin-code
 * login and successful trial activation both end in that chain.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.ifEitherOrTrue
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.settings.AppSettingsEntity
import com.galnodex.datamobilex.domain.interactors.data.demo.DisableDemoDataLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.SetLicenseWorkModeUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ActivateTrialLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.CheckTrialLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ForgetCloudTokenUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.InitCloudLicenseUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.LoginCloudByPinCodeUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.RegisterInCloudUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.ResetCloudLicenseUseCase

class WelcomeScreenViewModelImpl(
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val checkTrialLicenseUseCase: CheckTrialLicenseUseCase,
    private val activateTrialUseCase: ActivateTrialLicenseUseCase,
    private val registerCloudAccountUseCase: RegisterInCloudUseCase,
    private val initCloudLicenseUseCase: InitCloudLicenseUseCase,
    private val forgetCloudTokenUseCase: ForgetCloudTokenUseCase,
    private val resetCloudLicenseUseCase: ResetCloudLicenseUseCase,
    private val localStorageRepository: LocalStorageRepository,
    private val disableDemoDataLicenseUseCase: DisableDemoDataLicenseUseCase,
    private val setLicenseWorkModeUseCase: SetLicenseWorkModeUseCase,
    private val loginCloudByPinCodeUseCase: LoginCloudByPinCodeUseCase,
) : WelcomeScreenViewModel() {

    /**
     * Read once at construction; finish later mutates and saves this same snapshot rather than
     * re-reading settings.
     */
    private val appSettings: AppSettingsEntity = settingsManager.app()

    override fun initialize() {
        // Computed synchronously before any coroutine starts. Only demo mode together with an
        // existing lifetime license file hides the page, and in that case the promo check is
        // skipped too.
        val isLicenseExistsOnDemo = licenseProvider.isDemoMode() && localStorageRepository.isLifetimeLicenseFileExists()
        launchOnMain {
            sendEvent(Event.License.NeedShowPage(!isLicenseExistsOnDemo))
        }
        if (!isLicenseExistsOnDemo) checkPromoLicense()
    }

    private fun checkPromoLicense() {
        launchOnMain {
            sendEvent(Event.License.CheckPromoLicense.InProcess)
            // Left carries a Failure and Right carries the check result; exactly one of the two
            // branches below fires.
            val result = withIo { checkTrialLicenseUseCase.run(CheckTrialLicenseUseCase.Params) }
            if (result is Either.Left) sendEvent(Event.License.CheckPromoLicense.Failed(result.a))
            if (result is Either.Right) sendEvent(Event.License.CheckPromoLicense.Success(result.b))
        }
    }

    override fun goNext() {
        launchOnMain { sendEvent(Event.PageNavigation.NextPage) }
    }

    override fun goPrev() {
        launchOnMain { sendEvent(Event.PageNavigation.PrevPage) }
    }

    override fun finish() {
        // The flag is persisted before the navigation event is queued.
        appSettings.isFirstLaunch = false
        settingsManager.saveApp(appSettings)
        launchOnMain { sendEvent(Event.Navigation.NavigateToSignIn) }
    }

    override fun onLanguageChanged(language: Language) {
        launchOnMain {
            // Read-modify-save of language settings happens off main, and LanguageChanged is sent
            // only after the save has returned.
            withIo {
                settingsManager.language().let {
                    it.language = language
                    settingsManager.saveLanguage(it)
                }
            }
            sendEvent(Event.LanguageChanged(language))
        }
    }

    /**
     * Suspends until the license settings are saved and the event is sent, so callers run their
     * next step only after the merchant id is stored.
     */
    private suspend fun saveMerchantId(merchantId: String) {
        withIo {
            settingsManager.license().let {
                it.merchantId = merchantId
                settingsManager.saveLicense(it)
            }
            // Sending must return to main because this block runs on the IO context.
            withMain { sendEvent(Event.License.MerchantIdChanged(merchantId)) }
        }
    }

    override fun registerInCloud(email: String?) {
        // A null email becomes an empty string and is passed on unvalidated; on success the flow
        // just advances a page.
        register(email.orEmpty()) { goNext() }
    }

    override fun registerInCloudAndActivateTrial(email: String?) {
        register(email.orEmpty()) { merchantId -> activateTrialLicense(merchantId) }
    }

    /**
     * onSuccess runs in the same coroutine after the merchant id is saved. On a Left it is never
     * called, so no follow-up step starts.
     */
    private fun register(email: String, onSuccess: (suspend (merchantId: String) -> Unit)? = null) {
        launchOnMain {
            sendEvent(Event.License.RegisterInCloud.InProcess)
            val result = withIo { registerCloudAccountUseCase.run(RegisterInCloudUseCase.Params(email)) }
            if (result is Either.Left) sendEvent(Event.License.RegisterInCloud.Failed(result.a))
            if (result is Either.Right) {
                val merchantId = result.b
                sendEvent(Event.License.RegisterInCloud.Success(merchantId))
                saveMerchantId(merchantId)
                onSuccess?.invoke(merchantId)
            }
        }
    }

    /**
     * A ServerError from activation is not reported as a failure and falls through to cloud
     * sign-in. Right(false) reports success without signing in, while Right(true) reports success
     * and then signs in.
     */
    private suspend fun activateTrialLicense(merchantId: String) {
        sendEvent(Event.License.ActivateTrial.InProcess)
        val result = withIo { activateTrialUseCase.run(ActivateTrialLicenseUseCase.Params(merchantId)) }
        if (result is Either.Left) {
            when (val failure = result.a) {
                is Failure.License.Cloud.ServerError -> signInCloud()
                else -> sendEvent(Event.License.ActivateTrial.Failed(failure))
            }
        }
        if (result is Either.Right) {
            sendEvent(Event.License.ActivateTrial.Success(result.b))
            if (result.b) signInCloud()
        }
    }

    /**
     * Reached only from pin-code login, so the merchant id from the login is stored before sign-in
     * starts.
     */
    private fun saveMerchantIdAndSignInCloud(merchantId: String) {
        launchOnMain {
            saveMerchantId(merchantId)
            signInCloud()
        }
    }

    /**
     * Launches its own coroutine and returns at once, so activateTrialLicense finishes before
     * sign-in does.
     */
    private fun signInCloud() {
        launchOnMain {
            sendEvent(Event.License.SignInCloud.InProcess)
            // Each step runs only when the previous one returned Right. The first Left is carried
            // unchanged to the end and becomes the reported failure.
            val result = withIo {
                val forgetResult = forgetCloudTokenUseCase.run()
                val initResult = when (forgetResult) {
                    is Either.Left -> Either.Left(forgetResult.a)
                    is Either.Right -> initCloudLicenseUseCase.run()
                }
                val workModeResult = when (initResult) {
                    is Either.Left -> Either.Left(initResult.a)
                    is Either.Right -> changeLicenseWorkMode()
                }
                // On failure the cloud license is reset; authentication errors also drop the token
                if (workModeResult is Either.Left) {
                    // The reset's own result is ignored; the UI still receives the failure that
                    // triggered it.
                    resetCloudLicenseUseCase.run(
                        ResetCloudLicenseUseCase.Params(
                            workModeResult.a is Failure.License.Cloud.AuthenticationError,
                        )
                    )
                }
                workModeResult
            }
            if (result is Either.Left) sendEvent(Event.License.SignInCloud.Failed(result.a))
            if (result is Either.Right) sendEvent(Event.License.SignInCloud.Success)
        }
    }

    /**
     * The disable-and-switch block is only entered when the stored work mode is Demo;
     * ifEitherOrTrue decides the result when it is not.
     */
    private suspend fun changeLicenseWorkMode(): Either<Failure, Boolean> = settingsManager.license().let {
        ifEitherOrTrue(it.workMode == LicenseWorkMode.Demo) {
            val disableResult = disableDemoDataLicenseUseCase.run()
            val workModeResult = when (disableResult) {
                is Either.Left -> Either.Left(disableResult.a)
                is Either.Right -> setLicenseWorkModeUseCase.run(
                    SetLicenseWorkModeUseCase.Params(LicenseWorkMode.License)
                )
            }
            // Any Right from setting the work mode is collapsed to Right(true); only a Left keeps
            // its failure.
            when (workModeResult) {
                is Either.Left -> Either.Left(workModeResult.a)
                is Either.Right -> toRight(true)
            }
        }
    }

    /**
     * Shares the SignInCloud events, so a successful login shows InProcess twice: once here and
     * once again in signInCloud.
     */
    override fun loginByPinCode(pinCode: String) {
        launchOnMain {
            sendEvent(Event.License.SignInCloud.InProcess)
            val result = withIo { loginCloudByPinCodeUseCase.run(LoginCloudByPinCodeUseCase.Params(pinCode)) }
            if (result is Either.Left) sendEvent(Event.License.SignInCloud.Failed(result.a))
            // No Success is sent here; success is reported only after the full sign-in chain in
            // signInCloud completes.
            if (result is Either.Right) saveMerchantIdAndSignInCloud(result.b)
        }
    }
}
