package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.domain.interactors.license.cloud.ImportCloudSettingsUseCase

// Sign-in view model: opening settings, changing the app profile, logging in by PIN code,
// demo license prompts and trial license activation.
class SignInViewModelImpl(
    internal val settingsManager: SettingsManager,
    private val activityEventBus: ActivityEventBus,
    private val importCloudSettingsUseCase: ImportCloudSettingsUseCase,
    private val userRightsProvider: UserRightsProvider,
    internal val users: List<UserEntity>,
) : SignInViewModel() {
    override fun openSettings(userName: String) {
        launchOnMain {
            val user = users.firstOrNull { it.userName == userName }
            if (user == null) {
                sendEvent(Event.Failed.SignInFailed(Failure.FeatureFailure.SignIn.IncorrectUserNameToSignIn))
                return@launchOnMain
            }
            if (!userRightsProvider.isAllowSettings(user.id)) {
                sendEvent(Event.Failed.NoRights(Failure.UserRightMissing.Settings))
                return@launchOnMain
            }
            withIo {
                checkPasswordRequired(userName)
            }.doOnRight { isPasswordRequired ->
                // true: settings are opened with an empty password
                if (isPasswordRequired) {
                    openSettings(userName, "")
                } else {
                    sendEvent(Event.NeedPasswordForOpenSettings)
                }
            }.doOnLeft { failure -> sendEvent(Event.CheckPasswordFailure(failure)) }
        }
    }

    private suspend fun importCloudSettings() {
        withIo {
            importCloudSettingsUseCase.run(ImportCloudSettingsUseCase.Params())
        }
            .doOnLeft { failure ->
                sendEvent(Event.LoadCloudSettings.Failed(failure))
            }.doOnRight {
                sendEvent(Event.LoadCloudSettings.Success)
            }
    }

    override fun changeAppProfile(profile: AppProfile) {
        launchOnMain {
            withIo {
                setAppProfile(profile)
            }
            sendEvent(Event.ProfileChanged(profile))
        }
    }

    override fun applyOfflineMode() {
        settingsManager.app().apply {
            offlineMode = true
        }.also {
            settingsManager.saveApp(it)
        }
        activityEventBus.sendEvent(AppEvent.OfflineModeChanged(true))
    }

    override fun loginByPinCodeAndActivateTrialLicense(pinCode: String) {
        launchOnMain {
            sendEvent(Event.SignInCloud.InProcess)
            withIo {
                signInByPinCode(pinCode)
            }.doOnLeft { failure ->
                sendEvent(Event.SignInCloud.Failed(failure))
            }.doOnRight { merchantId ->
                sendEvent(Event.SignInCloud.Success)
                saveMerchantIdAndActivateTrialLicense(merchantId)
            }
        }
    }

    override fun confirmDemoLicenseInfo(
        notShowDemoLicenseInfoAgain: Boolean,
        user: UserEntity,
        needOpenLicense: Boolean,
    ) {
        launchOnMain {
            showDemoLicenseInfo(notShowDemoLicenseInfoAgain, user, needOpenLicense)
        }
    }

    internal fun disableIsNeedShowDemoLicenseInfoSetting() {
        getLicenseSettings().needShowDemoLicenseInfo = false
        settingsManager.saveLicense(getLicenseSettings())
    }


    private fun saveMerchantIdAndActivateTrialLicense(merchantId: String) {
        launchOnMain {
            saveMerchantId(merchantId)
            activateTrialLicense(merchantId)
        }
    }

}
