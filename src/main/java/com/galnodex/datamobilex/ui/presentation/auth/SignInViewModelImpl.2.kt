package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseModules
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseSubscriptionType
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.core.manager.CloudAccountManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.license.cloud.CheckTrialLicenseUseCase

class SignInViewModelImpl(
    private val settingsManager: SettingsManager,
    private val cloudAccountManager: CloudAccountManager,
    private val licenseProvider: LicenseProvider,
    private val localStorageRepository: LocalStorageRepository,
    private val checkTrialLicenseUseCase: CheckTrialLicenseUseCase,
    private val appBuildInfo: AppBuildInfo,
    private val appProfilesManager: AppProfilesManager,
) : SignInViewModel() {

    private var signData: SignData? = null

    private val initStepList = mutableListOf<StepType.Init>()
    private val signInStepList = mutableListOf<StepType.SignIn>()

    private suspend fun loadData() {
        sendEvent(Event.LoadData.InProcess)
        loadFields()
        loadUsers()
        sendEvent(Event.LoadData.Finished)
    }

    private suspend fun loadFields() {
        val profiles = appProfilesManager.getAll()
        val fillFieldsEvent = Event.Init(
            settingsManager.language().language,
            appProfilesManager.activeProfile,
            profiles,
            profiles.size > 1
                    && !licenseProvider.isDemoMode,
            settingsManager.language().isShowButtonInSignIn,
            settingsManager.general().softScannerButtonMode != SoftScannerButtonMode.NONE
                    && !licenseProvider.isDemoMode,
        )
        sendEvent(fillFieldsEvent)
    }

    /**
     * The order of the additions below is the order in which the steps run.
     */
    private fun fillInitSteps() {
        val license = licenseProvider.license()

        // Check if demo mode license file exists
        if (licenseProvider.isDemoMode) {
            initStepList.add(StepType.Init.CheckLicenseFileOnDemo)
        }

        // If promocode not activated, no any regular license and not lifetime license file
        // in internal storage - allow trial license
        if (!licenseSettings.isPromoLicenseActivated
            && license.type == LicenseType.NONE
            && !localStorageRepository.isLifetimeLicenseFileExists()
        ) {
            initStepList.add(StepType.Init.CheckTrialLicense)
        }

        // If lifetime license file need to check supportAt date
        initStepList.add(StepType.Init.CheckProfilesState)
        // The support date is checked only for a lifetime license loaded from a file, and never in
        // demo mode.
        if (!licenseProvider.isDemoMode && license.variant == LicenseVariant.LifetimeFile && license.source == LicenseSource.File) {
            initStepList.add(StepType.Init.CheckLicenseSupportAt)
        }

        // Should show changelog from last update
        if (appSettings.isNeedShowChangeLog) {
            initStepList.add(StepType.Init.ShowChangelog)
        }

        // Request feedback if needed
        if (cloudConfigSettings.reviewId != null
            && license.variant == LicenseVariant.Cloud
            && license.type != LicenseType.NONE
            && licenseSettings.workMode != LicenseWorkMode.Demo
        ) {
            initStepList.add(StepType.Init.RequestFeedback)
        }

        if (appBuildInfo.isAllowAppUpdates) {
            initStepList.add(StepType.Init.RequestUpdate)
        }
    }

    /**
     * Takes the head step off the queue before running it, so each call advances by exactly one
     * step. On an empty queue it does nothing. Steps that have nothing to show call this again
     * themselves. Steps that send an event leave the rest queued until the next call.
     */
    override suspend fun performInitNextStep() {
        initStepList.firstOrNull()?.let {
            initStepList.remove(it)
            runInitStep(it)
        }
    }

    private suspend fun runInitStep(stepType: StepType.Init) {
        when (stepType) {
            StepType.Init.CheckLicenseFileOnDemo -> checkLicenseFileOnDemo()
            StepType.Init.CheckTrialLicense -> checkTrialLicense()
            StepType.Init.CheckProfilesState -> checkProfilesState()
            StepType.Init.CheckLicenseSupportAt -> checkLicenseSupportAt()
            StepType.Init.ShowChangelog -> showChangelog()
            StepType.Init.RequestFeedback -> showFeedbackRequest()
            StepType.Init.RequestUpdate -> requestUpdateApp()
        }
    }

    private fun fillSignInSteps() {
        // Cleared first so that each sign-in attempt restarts from CheckPassword, with no steps
        // left over from an earlier attempt.
        signInStepList.clear()
        signInStepList.add(StepType.SignIn.CheckPassword)
        signInStepList.add(StepType.SignIn.CheckLicenseAccess)
        // The cloud steps run only for a signed-in cloud account, always between the license check
        // and the final Sign.
        if (cloudAccountManager.isSignedIn) {
            signInStepList.add(StepType.SignIn.LoadCloudConfig)
            signInStepList.add(StepType.SignIn.CheckCommonAccess)
            signInStepList.add(StepType.SignIn.AuthInCloud)
            signInStepList.add(StepType.SignIn.CheckCloudSystemData)
        }
        signInStepList.add(StepType.SignIn.Sign)
    }

    /**
     * Same one-step-at-a-time queue as the init flow. When the queue is empty, nothing happens.
     */
    override suspend fun performSignInNextStep() {
        signInStepList.firstOrNull()?.let {
            signInStepList.remove(it)
            runSignInStep(it)
        }
    }

    private suspend fun runSignInStep(stepType: StepType.SignIn) {
        when (stepType) {
            // If signData is null, this step sends nothing and does not advance the queue.
            StepType.SignIn.CheckPassword -> signData?.let { checkSignInUserPassword(it) }
            StepType.SignIn.CheckLicenseAccess -> checkLicenseAccess()
            StepType.SignIn.LoadCloudConfig -> checkCloud()
            StepType.SignIn.AuthInCloud -> authInCloud()
            StepType.SignIn.CheckCommonAccess -> checkCommonAccessBeforeSignIn()
            StepType.SignIn.CheckCloudSystemData -> checkCloudSystemBeforeSignIn()
            StepType.SignIn.Sign -> signData?.let { signInDirectly(it) }
        }
    }

    private suspend fun requestUpdateApp() {
        sendEvent(Event.AppUpdate.RequestUpdate)
    }

    private suspend fun showChangelog() {
        // The flag is cleared and saved before the event is sent, so the changelog is shown only
        // once.
        appSettings.isNeedShowChangeLog = false
        settingsManager.saveApp(appSettings)
        sendEvent(Event.ShowChangeLog)
    }

    private suspend fun showFeedbackRequest() {
        // reviewId is read again because it may have changed since the step was queued. If it is
        // now null, the step is skipped.
        val reviewId = cloudConfigSettings.reviewId
        if (reviewId != null) {
            sendEvent(Event.RequestFeedback(reviewId))
        } else {
            performInitNextStep()
        }
    }

    private suspend fun checkTrialLicense() {
        val result = withIo { checkTrialLicenseUseCase.run(CheckTrialLicenseUseCase.Params) }
        // A failed check is treated like a refusal. Both just move on to the next init step.
        if (result is Either.Left) {
            performInitNextStep()
        } else if (result is Either.Right) {
            if (result.b) {
                // Promo license offered as a virtual cloud license with marking and RFID modules
                val license = License.getOnline(
                    LicenseVariant.Cloud,
                    LicenseSource.Virtual,
                    listOf(LicenseModules.MARKING, LicenseModules.RFID),
                    false,
                    false,
                    isAutoRenewal = false,
                    subscriptionType = LicenseSubscriptionType.Cloud,
                    subscriptionId = null,
                )
                // The second argument is true when no cloud account is signed in.
                sendEvent(Event.PromoLicenseAllowed(license, !cloudAccountManager.isSignedIn))
            } else {
                performInitNextStep()
            }
        }
    }

    private suspend fun checkLicenseFileOnDemo() {
        if (localStorageRepository.isLifetimeLicenseFileExists()) {
            sendEvent(Event.FindLicenseFileOnDemoMode)
        } else {
            performInitNextStep()
        }
    }

    /**
     * Both when blocks are exhaustive over these objects, so a new step also needs a branch there.
     */
    private sealed class StepType {
        sealed class Init : StepType() {
            object CheckLicenseFileOnDemo : Init()
            object CheckTrialLicense : Init()
            object CheckProfilesState : Init()
            object CheckLicenseSupportAt : Init()
            object ShowChangelog : Init()
            object RequestFeedback : Init()
            object RequestUpdate : Init()
        }

        sealed class SignIn : StepType() {
            object LoadCloudConfig : SignIn()
            object CheckPassword : SignIn()
            object CheckLicenseAccess : SignIn()
            object CheckCloudSystemData : SignIn()
            object AuthInCloud : SignIn()
            object CheckCommonAccess : SignIn()
            object Sign : SignIn()
        }
    }
}
