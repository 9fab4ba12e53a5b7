/*
 * Drives the promo-license screen by turning user actions into events sent to the view. On
 * initialization it publishes a preview cloud license with every module enabled. A check runs the
 * device check on the IO dispatcher. On success it either requests the activation screen or
 * activates the device with the merchant id stored in license settings. The check coroutine is
 * kept in checkPromoLicenseJob so a cancel request can stop it, while activation runs in a
 * separate coroutine that this reference does not track.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseModules
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseSubscriptionType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.LicenseSettingsEntity
import com.galnodex.datamobilex.domain.interactors.license.cloud.ActivatePromoDeviceUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.CheckPromoDeviceUseCase
import kotlinx.coroutines.Job

class PromoLicenseViewModelImpl(
    private val logger: Logger,
    private val settingsManager: SettingsManager,
    private val deviceIdProvider: DeviceIdProvider,
    private val appBuildInfo: AppBuildInfo,
    private val checkPromoLicenseUseCase: CheckPromoDeviceUseCase,
    private val activatePromoDeviceUseCase: ActivatePromoDeviceUseCase
) : PromoLicenseViewModel() {

    /**
     * Each checkPromoLicense call overwrites this with its new job, replacing any earlier one;
     * cancelCheckPromoLicense cancels whatever job it holds and then clears it.
     */
    private var checkPromoLicenseJob: Job? = null
    /**
     * Not cached: every read calls settingsManager.license() again.
     */
    private val licenseSettings: LicenseSettingsEntity get() = settingsManager.license()

    override fun initialize() {
        updatePreviewPromoLicense()
    }

    // Shows a preview of the cloud license with all modules enabled
    private fun updatePreviewPromoLicense() {
        launchOnMain {
            // Built from fixed arguments only: cloud variant, virtual source, cloud subscription,
            // all modules, and no offline mode type, so the preview never depends on settings or
            // the device.
            val license = License.getOnline(
                variant = LicenseVariant.Cloud,
                source = LicenseSource.Virtual,
                modules = LicenseModules.all(),
                isNFR = false,
                isDuplicate = false,
                isOffline = false,
                subscriptionType = LicenseSubscriptionType.Cloud,
                offlineModeType = null,
            )
            sendEvent(Event.UpdatePreviewLicense(license))
        }
    }

    override fun checkPromoLicense() {
        logger.writeUserActionIfEnabled("Пользователь нажал Проверить промо-лицензию")
        checkPromoLicenseJob = launchOnMain {
            sendEvent(Event.CheckPromoLicense.Starting)
            // The check returns an Either: Left carries the failure, which is logged and forwarded
            // in Failed, while Right means the device passed and leads on to the merchant-id
            // branch.
            val checkEither = withIo {
                checkPromoLicenseUseCase.run(
                    CheckPromoDeviceUseCase.Params(
                        deviceId = deviceIdProvider.getDeviceId(),
                        brand = appBuildInfo.brand,
                        model = appBuildInfo.model
                    )
                )
            }
            if (checkEither is Either.Left) {
                val failure = checkEither.a
                logger.writeUserActionIfEnabled("Проверка не удалась", failure)
                sendEvent(Event.CheckPromoLicense.Failed(failure))
            }
            if (checkEither is Either.Right) {
                logger.writeActionIfEnabled("Успешная проверка")
                sendEvent(Event.CheckPromoLicense.Success)
                val merchantId = licenseSettings.merchantId
                // A null or empty merchant id sends the view to the activation screen instead of
                // activating; any other value goes straight to activateDevice with that id.
                if (merchantId.isNullOrEmpty())
                    sendEvent(Event.ShowActivationScreen)
                else
                    activateDevice(merchantId)
            }
        }
    }

    override fun cancelCheckPromoLicense() {
        launchOnMain {
            // Cancelling and clearing happen inside a main-thread coroutine, like the job's own
            // launch; when no job is held the cancel is skipped, but the Cancel event is still
            // sent.
            checkPromoLicenseJob?.cancel()
            checkPromoLicenseJob = null
            sendEvent(Event.CheckPromoLicense.Cancel)
        }
    }

    private fun activateDevice(merchantId: String) {
        logger.writeUserActionIfEnabled("Активация промо-лицензии")
        // This coroutine is not stored in checkPromoLicenseJob, so cancelCheckPromoLicense does
        // not stop an activation already under way.
        launchOnMain {
            sendEvent(Event.ActivatePromoDevice.Starting)
            val activateEither = withIo {
                activatePromoDeviceUseCase.run(
                    ActivatePromoDeviceUseCase.Params(
                        merchantId = merchantId
                    )
                )
            }
            if (activateEither is Either.Left) {
                val failure = activateEither.a
                logger.writeActionIfEnabled("Активация не удалась", failure)
                sendEvent(Event.ActivatePromoDevice.Failed(failure))
            }
            if (activateEither is Either.Right) {
                // Only the success path logs the merchant id alongside the action.
                logger.writeActionIfEnabled("Успешная активация", "merchantId=$merchantId")
                sendEvent(Event.ActivatePromoDevice.Success)
            }
        }
    }

    override fun doNotRemindToCheck() {
        // Sets the promo flag on the license settings, then passes licenseSettings to saveLicense
        // to persist it.
        licenseSettings.isPromoLicenseActivated = true
        settingsManager.saveLicense(licenseSettings)
    }
}
