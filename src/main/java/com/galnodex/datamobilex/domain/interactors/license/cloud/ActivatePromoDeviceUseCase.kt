/*
 * Activates a promotional licence for this device in the cloud and, on success, switches the
 * stored license settings to licensed mode. run chains five steps through flatMap: a network
 * check, a non-empty check of merchant id, device id, brand and model, the cloud request, a check
 * of the response status, and saving settings. A Left from any step becomes the result. License
 * settings are written in two places: after a 403 response and after a successful activation.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.data.request.cloud.ActivatePromoDeviceCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.BaseCloudResponseEntity
import com.galnodex.datamobilex.data.cloud.CloudRepository
import com.galnodex.datamobilex.domain.entities.settings.AppSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.GeneralSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.LicenseSettingsEntity

/**
 * Кейз активации промо-устройства
 * @param settingsManager менеджер настроек
 * @param networkManager менеджер сети
 * @param appBuildInfo информация о сборке и устройстве
 * @param cloudRepository репозиторий работы с облаком
 */
class ActivatePromoDeviceUseCase(
    private val settingsManager: SettingsManager,
    private val networkManager: NetworkManager,
    private val appBuildInfo: AppBuildInfo,
    private val cloudRepository: CloudRepository
) : UseCase<UseCase.None, ActivatePromoDeviceUseCase.Params>() {
    private val generalSettings: GeneralSettingsEntity = settingsManager.general()
    /**
     * Read once at construction, so the deviceId sent in the request and saved on success is the
     * value from that moment; later changes to app settings are not seen by this instance.
     */
    private val appSettings: AppSettingsEntity = settingsManager.app()
    /**
     * A getter with no backing field: every read calls settingsManager.license() again, so each
     * use below goes through the manager rather than a cached copy.
     */
    private val licenseSettings: LicenseSettingsEntity
        get() = settingsManager.license()

    override suspend fun run(params: Params): Either<Failure, None> {
        val result = checkInternetConnection()
            .flatMap {
                // Validation happens before any network request, so an empty brand, for example,
                // ends the chain with EmptyFields and nothing is sent.
                checkCloudFields(params.merchantId, appSettings.deviceId, appBuildInfo.brand, appBuildInfo.model)
            }.flatMap {
                activateDevice(params.merchantId, appSettings.deviceId, appBuildInfo.brand, appBuildInfo.model)
            }.flatMap { response ->
                handleResponse(response)
            }.flatMap {
                saveSettings(params.merchantId)
            }
        return result
    }

    /**
     * Returns Right(None) only when the network manager reports a connection; otherwise it returns
     * NoInternet, which stops the chain before validation.
     */
    private fun checkInternetConnection(): Either<Failure, None> {
        return if (networkManager.isNetworkConnected()) {
            None.toRight()
        } else {
            Failure.License.Cloud.NoInternet.toLeft()
        }
    }

    private fun checkCloudFields(merchantId: String, deviceId: String, brand: String, model: String): Either<Failure, None> {
        return if (merchantId.isNotEmpty() && deviceId.isNotEmpty() && brand.isNotEmpty() && model.isNotEmpty()) {
            None.toRight()
        } else {
            Failure.License.Cloud.EmptyFields.toLeft()
        }
    }

    private suspend fun activateDevice(
        merchantId: String,
        deviceId: String,
        brand: String,
        model: String
    ): Either<Failure, BaseCloudResponseEntity> {
        val request = ActivatePromoDeviceCloudRequestEntity(
            merchantId = merchantId,
            deviceId = deviceId,
            brand = brand,
            model = model
        )
        return cloudRepository.activatePromoDevice(request)
    }

    private fun handleResponse(response: BaseCloudResponseEntity): Either<Failure, None> {
        // Only status 200 lets the chain reach saveSettings. Status 403 becomes
        // DeviceAlreadyHasPromoLicence, and any other status, e.g. 500, becomes ResponseError
        // carrying code 500 and the server message.
        return when (response.status) {
            200 -> None.toRight() // Success
            403 -> { // Device already has promo license
                // This branch writes license settings even though it returns a failure, so the
                // flag is kept after the activation fails.
                licenseSettings.deviceAlreadyHasPromoLicence = true
                settingsManager.saveLicense(licenseSettings)
                Failure.License.Cloud.DeviceAlreadyHasPromoLicence.toLeft()
            }
            else -> Failure.License.Cloud.ResponseError(message = response.message, code = response.status).toLeft()
        }
    }

    /**
     * Runs only after a 200 response. It switches the work mode to License, stores the merchant id
     * and the app device id, marks the promo licence active, and clears the already-has-promo flag
     * that an earlier 403 may have set.
     */
    private fun saveSettings(merchantId: String): Either<Failure, None> {
        licenseSettings.apply {
            workMode = LicenseWorkMode.License
            this.merchantId = merchantId
            isPromoLicenseActivated = true
            deviceId = appSettings.deviceId
            deviceAlreadyHasPromoLicence = false
        }
        settingsManager.saveLicense(licenseSettings)
        return None.toRight()
    }

    class Params(
        val merchantId: String
    )
}
