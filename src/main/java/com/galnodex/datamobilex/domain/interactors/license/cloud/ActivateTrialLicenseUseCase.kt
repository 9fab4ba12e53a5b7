/*
 * Starts a trial license for this device by checking the network, checking the merchant id,
 * storing the merchant id, asking the cloud service to activate a trial for the device id and
 * merchant id, and, on a true result, switching the stored license settings to License mode with
 * the promo flag set. Each step runs only after the previous one returned Right, and the first
 * Left passes out unchanged. The merchant id is saved before the remote call, so it stays stored
 * even when activation fails.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.entities.settings.LicenseSettingsEntity

class ActivateTrialLicenseUseCase(
    private val settingsManager: SettingsManager,
    private val networkManager: NetworkManager,
    private val cloudService: CloudService
) : UseCase<Boolean, ActivateTrialLicenseUseCase.Params>() {
    class Params(val merchantId: String?)

    /**
     * Evaluated through settingsManager on every access, not cached in this class.
     */
    private val licenseSettings: LicenseSettingsEntity get() = settingsManager.license()

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * A null merchant id becomes empty, so the field check below reports EmptyFields for it.
         */
        val merchantId = params.merchantId ?: ""
        val fieldsChecked: Either<Failure, None> = when (val connection = checkInternetConnection()) {
            is Either.Left -> Either.Left(connection.a)
            is Either.Right -> checkCloudFields(merchantId)
        }
        val activation: Either<Failure, Boolean> = when (fieldsChecked) {
            is Either.Left -> Either.Left(fieldsChecked.a)
            is Either.Right -> {
                saveMerchantId(merchantId)
                activateDevice(merchantId)
            }
        }
        return when (activation) {
            is Either.Left -> Either.Left(activation.a)
            is Either.Right -> {
                // A false result from the service still returns Right(false) but leaves workMode
                // and the promo flag unchanged.
                if (activation.b) saveSettings()
                activation.b.toRight()
            }
        }
    }

    private fun checkInternetConnection(): Either<Failure, None> {
        return if (networkManager.isNetworkConnected())
            None.toRight()
        else
            Failure.License.Cloud.NoInternet.toLeft()
    }

    private fun checkCloudFields(merchantId: String): Either<Failure, None> {
        return if (merchantId.isNullOrEmpty())
            Failure.License.Cloud.EmptyFields.toLeft()
        else
            None.toRight()
    }

    private fun saveMerchantId(merchantId: String) {
        licenseSettings.merchantId = merchantId
        settingsManager.saveLicense(licenseSettings)
    }

    private suspend fun activateDevice(merchantId: String): Either<Failure, Boolean> {
        // The device id comes from the app settings, and only the response's result flag is kept.
        return when (val response = cloudService.activateTrialForDevice(
            settingsManager.app().deviceId,
            merchantId
        )) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> Either.Right(response.b.result)
        }
    }

    private fun saveSettings() {
        licenseSettings.apply {
            workMode = LicenseWorkMode.License
            isPromoLicenseActivated = true
        }
        settingsManager.saveLicense(licenseSettings)
    }
}
