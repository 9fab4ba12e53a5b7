package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.CloudAccountManager
import com.galnodex.datamobilex.core.manager.SettingsManager

internal class SignInViewModelImpl(
    private val settingsManager: SettingsManager,
    private val cloudAccountManager: CloudAccountManager,
    private val licenseProvider: LicenseProvider,
) : SignInViewModel() {

    /** Зарегистрироваться в облаке и активировать пробную лицензию */
    override fun registerInCloudAndActivateTrial(email: String) {
        launchOnMain {
            sendEvent(Event.RegisterInCloud.InProcess)
            val result = withIo { registerInCloud(email) }
            result.fold({ failure ->
                sendEvent(Event.RegisterInCloud.Failed(failure))
                // A failed registration still moves initialization on, without trying a trial.
                performInitNextStep()
            }) { success ->
                sendEvent(Event.RegisterInCloud.Success(success))
                // The registration result is passed on as the merchant id for trial activation.
                activateTrialLicense(success)
            }
        }
    }

    /** Запросить пробную лицензию */
    override fun requestTrialLicense() {
        val merchantId = getLicenseSettings().merchantId
        val isSignedUser = cloudAccountManager.isSignedIn()
        if (isSignedUser) {
            activateTrialLicense(merchantId)
        } else {
            launchOnMain {
                // Without a signed-in cloud account, no request is sent and the failure is
                // reported as EmptyFields.
                sendEvent(Event.ActivateTrial.Failed(Failure.License.Cloud.EmptyFields))
            }
        }
    }

    /** Активировать пробную лицензию */
    override fun activateTrialLicense(merchantId: String) {
        launchOnMain {
            sendEvent(Event.ActivateTrial.InProcess)
            val result = withIo { activateTrialInCloud(merchantId) }
            result.fold({ failure ->
                // Ошибка сервера: только перепроверяем лицензию в облаке
                if (failure is Failure.License.Cloud.ServerError) {
                    // A server error emits no ActivateTrial.Failed and does not call
                    // performInitNextStep; only the cloud license check runs.
                    checkCloudLicense()
                } else {
                    sendEvent(Event.ActivateTrial.Failed(failure))
                    performInitNextStep()
                }
            }) { success ->
                sendEvent(Event.ActivateTrial.Success(success))
                if (success) {
                    checkCloudLicense()
                }
                // Runs whether success is true or false. When it is true, it runs after the
                // suspending license check has finished.
                performInitNextStep()
            }
        }
    }

    /** Проверить лицензию в облаке */
    private suspend fun checkCloudLicense() {
        sendEvent(Event.CheckLicense.InProcess)
        // A failed check is only reported; callers carry on either way.
        withIo { checkCloudLicenseWork() }.fold({ failure ->
            sendEvent(Event.CheckLicense.Failed(failure))
        }) {
            sendEvent(Event.CheckLicense.Finished)
        }
    }

    override fun doNotRemindToCheckPromoLicense() {
        getLicenseSettings().promoLicenseActivated = true
        // The whole license settings object is saved so the flag persists.
        settingsManager.saveLicense(getLicenseSettings())
    }

    private suspend fun checkProfilesState() {
        // Если лицензия разрешает работу оффлайн, а текущий способ обмена онлайн,
        // то восстанавливаем обмен по умолчанию
        val isAllowOffline = licenseProvider.isAllowOffline()
        val isOnlineProfile = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        if (isAllowOffline && isOnlineProfile) {
            settingsManager.restoreDefaultExchange()
        }
        // The next step runs whether or not the exchange was reset.
        performInitNextStep()
    }
}
