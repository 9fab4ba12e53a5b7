/*
 * Refreshes the cloud access token and stores it. The chain checks for a network connection, then
 * checks that the device and merchant ids are non-empty, then requests a new token from the cloud
 * service and validates it through CheckCloudTokenUseCase. The string that check returns is
 * written into license settings and returned. Steps are joined with flatMap, so the first Left
 * stops the chain and the settings are not written.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.data.response.cloud.RefreshTokenCloudResponseEntity
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.entities.settings.LicenseSettingsEntity

class RefreshCloudTokenUseCase(
    private val settingsManager: SettingsManager,
    private val networkManager: NetworkManager,
    private val cloudService: CloudService,
    private val checkCloudTokenUseCase: CheckCloudTokenUseCase
) : UseCase<String, RefreshCloudTokenUseCase.Params>() {

    class Params(
        val deviceId: String,
        val merchantId: String
    )

    /**
     * Custom getter, so every reference calls settingsManager.license() again instead of holding
     * one cached value.
     */
    private val licenseSettings: LicenseSettingsEntity get() = settingsManager.license()

    /**
     * The saved and returned value is the String produced by checkToken, not the raw accessToken
     * field of the refresh response.
     */
    override suspend fun run(params: Params): Either<Failure, String> {
        return checkInternetConnection()
            .flatMap { checkCloudFields(params.deviceId, params.merchantId) }
            .flatMap { refreshToken() }
            .flatMap { token -> checkToken(token.accessToken, params.deviceId, params.merchantId) }
            .flatMap { token -> writeTokenToPreferences(token) }
    }

    private fun checkInternetConnection(): Either<Failure, None> =
        if (networkManager.isNetworkConnected()) toRight(None)
        else toLeft(Failure.License.Cloud.NoInternet)

    /**
     * Only emptiness is tested, so a blank id such as " " passes. Example: deviceId "" with
     * merchantId "m1" gives EmptyFields.
     */
    private fun checkCloudFields(deviceId: String, merchantId: String): Either<Failure, None> =
        if (merchantId.isEmpty() || deviceId.isEmpty()) toLeft(Failure.License.Cloud.EmptyFields)
        else toRight(None)


    /**
     * The request takes no arguments, so deviceId and merchantId play no part in it; they are used
     * only by the later token check.
     */
    private suspend fun refreshToken(): Either<Failure, RefreshTokenCloudResponseEntity> {
        return cloudService.refreshToken()
    }

    /**
     * Calls run on CheckCloudTokenUseCase directly and passes its Either back unchanged, so its
     * failure becomes this use case's failure.
     */
    private suspend fun checkToken(
        token: String,
        deviceId: String,
        merchantId: String
    ): Either<Failure, String> {
        return checkCloudTokenUseCase.run(CheckCloudTokenUseCase.Params(token, deviceId, merchantId))
    }

    /**
     * Reached only after the token passed checkToken; it always returns Right with the same token
     * it was given.
     */
    private fun writeTokenToPreferences(token: String): Either<Failure, String> {
        licenseSettings.token = token
        settingsManager.saveLicense(licenseSettings)
        return toRight(token)
    }
}
