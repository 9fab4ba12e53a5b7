/*
 * Registers this device in the cloud under an e-mail address. The chain checks for a network
 * connection and a non-empty e-mail, then sends the e-mail with the device id from app settings.
 * It takes merchantId from the response as the customer id. It then writes that id, the e-mail and
 * the License work mode into license settings and returns the id. Because every step is joined
 * with flatMap, a Left from any step (no internet, empty e-mail or a failed registration call)
 * skips the rest, so settings change only after a successful response.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.data.response.cloud.RegistrationCloudResponseEntity
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.entities.settings.LicenseSettingsEntity

class RegisterInCloudUseCase(
    private val settingsManager: SettingsManager,
    private val networkManager: NetworkManager,
    private val cloudService: CloudService
) : UseCase<String, RegisterInCloudUseCase.Params>() {

    /**
     * Custom getter, so each use fetches the license settings from SettingsManager again.
     */
    private val licenseSettings: LicenseSettingsEntity get() = settingsManager.license()

    class Params(
        val email: String
    )

    override suspend fun run(params: Params): Either<Failure, String> {
        // Read before any check runs and never tested for emptiness; only the e-mail is validated.
        val deviceId = settingsManager.app().deviceId
        val email = params.email

        return checkInternetConnection()
            .flatMap { checkCloudFields(email) }
            .flatMap { register(email, deviceId) }
            .flatMap { response -> handleResponse(response) }
            .flatMap { customerId -> saveSettings(customerId, email).flatMap { toRight(customerId) } }
    }

    private fun checkInternetConnection(): Either<Failure, None> =
        if (networkManager.isNetworkConnected()) toRight(None)
        else toLeft(Failure.License.Cloud.NoInternet)

    private fun checkCloudFields(email: String): Either<Failure, None> =
        if (email.isEmpty()) toLeft(Failure.License.Cloud.EmptyFields)
        else toRight(None)

    private suspend fun register(
        email: String,
        deviceId: String
    ): Either<Failure, RegistrationCloudResponseEntity> {
        return cloudService.registration(email, deviceId)
    }

    /**
     * No validation happens here; whatever string the response holds in merchantId becomes the
     * customer id that saveSettings stores.
     */
    private fun handleResponse(response: RegistrationCloudResponseEntity): Either<Failure, String> {
        val customerId = response.merchantId
        return toRight(customerId)
    }

    /**
     * Receives customerId from run as merchantId, sets it with the e-mail and
     * LicenseWorkMode.License, persists the settings and always returns Right(None).
     */
    private fun saveSettings(merchantId: String, email: String): Either<Failure, None> {
        licenseSettings.apply {
            this.merchantId = merchantId
            this.email = email
            this.workMode = LicenseWorkMode.License
        }

        settingsManager.saveLicense(licenseSettings)
        return toRight(None)
    }
}
