/*
 * Asks the cloud whether a device may receive a promo licence, and turns the answer into a Boolean
 * or a Failure. run chains four steps with flatMap: a network check, a non-empty check on
 * deviceId, brand and model, the repository call with a CheckPromoDeviceCloudRequestEntity, and a
 * status mapping. Only the mapping touches local state: a 403 marks the license settings as
 * already holding a promo licence and saves them. The Right value is only ever true, and a refusal
 * arrives as a Left.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.data.request.cloud.CheckPromoDeviceCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.BaseCloudResponseEntity
import com.galnodex.datamobilex.data.cloud.CloudRepository
import com.galnodex.datamobilex.domain.entities.settings.LicenseSettingsEntity

/**
 * Перевіряє чи можна видати промо ліцензію на пристрій
 */
class CheckPromoDeviceUseCase(
    private val settingsManager: SettingsManager,
    private val networkManager: NetworkManager,
    private val cloudRepository: CloudRepository
) : UseCase<Boolean, CheckPromoDeviceUseCase.Params>() {

    /**
     * Reads the license settings from SettingsManager on every call. handleResponse calls it
     * twice: once to set the flag and once to pass the settings to saveLicense.
     */
    private fun getLicenseSettings(): LicenseSettingsEntity {
        return this.settingsManager.license()
    }

    /**
     * The steps run in this order: network, fields, cloud request, status mapping. The first two
     * lambdas ignore the None they receive and read params directly.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return checkInternetConnection().flatMap {
            checkCloudFields(params.deviceId, params.brand, params.model)
        }.flatMap {
            checkDevice(params.deviceId, params.brand, params.model)
        }.flatMap { response ->
            handleResponse(response)
        }
    }

    private fun checkInternetConnection(): Either<Failure, None> {
        return if (networkManager.isNetworkConnected())
            None.toRight()
        else 
            Failure.License.Cloud.NoInternet.toLeft()
    }

    private fun checkCloudFields(
        deviceId: String,
        brand: String,
        model: String
    ): Either<Failure, None> {
        // Only emptiness is tested, so a whitespace-only value such as " " passes.
        return if (deviceId.isNotEmpty() && brand.isNotEmpty() && model.isNotEmpty())
            None.toRight()
        else
            Failure.License.Cloud.EmptyFields.toLeft()
    }

    private suspend fun checkDevice(
        deviceId: String,
        brand: String,
        model: String
    ): Either<Failure, BaseCloudResponseEntity> {
        val request = CheckPromoDeviceCloudRequestEntity(deviceId, brand, model)
        return cloudRepository.checkPromoDevice(request)
    }

    /**
     * Only status 200 yields true. For example, status 500 with message m becomes ResponseError(m,
     * 500), which keeps both values for the caller.
     */
    private fun handleResponse(response: BaseCloudResponseEntity): Either<Failure, Boolean> {
        return when (response.status) {
            200 -> true.toRight()
            403 -> {
                // A 403 is turned into the specific DeviceAlreadyHasPromoLicence failure rather
                // than the generic ResponseError, after the flag is set and saveLicense is called.
                getLicenseSettings().deviceAlreadyHasPromoLicence = true
                this.settingsManager.saveLicense(getLicenseSettings())
                Failure.License.Cloud.DeviceAlreadyHasPromoLicence.toLeft()
            }
            else -> Failure.License.Cloud.ResponseError(response.message, response.status).toLeft()
        }
    }

    class Params(val deviceId: String, val brand: String, val model: String)
}
