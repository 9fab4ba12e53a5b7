/*
 * Obtains a cloud access token for a device and merchant and stores it in the license settings.
 * The run method chains its steps in a fixed order: network check, non-empty field check, login
 * through CloudService, validation by CheckCloudTokenUseCase, and finally persistence. The first
 * step that yields a Left stops the chain, and its failure is returned wrapped in a new Left. Only
 * the token returned by the validation step is written to settings, and that same string is the
 * Right result.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.data.request.cloud.LoginCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.LoginCloudResponseEntity
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.entities.settings.LicenseSettingsEntity

class GetCloudTokenUseCase(
    private val settingsManager: SettingsManager,
    private val networkManager: NetworkManager,
    private val cloudService: CloudService,
    private val checkCloudTokenUseCase: CheckCloudTokenUseCase
) : UseCase<String, GetCloudTokenUseCase.Params>() {

    /**
     * A null terminalName is allowed, and login then sends an empty device name.
     */
    data class Params(
        val deviceId: String,
        val merchantId: String,
        val terminalName: String?
    )

    override suspend fun run(params: Params): Either<Failure, String> {
        /**
         * Because apply is inline, the return inside it leaves run itself, so no later step runs
         * once the network check fails.
         */
        checkInternetConnection().apply {
            if (this is Either.Left) return Either.Left(this.a)
        }
        /**
         * Only emptiness is checked, so whitespace-only ids pass. Since the network check comes
         * first, a device with no connection and an empty merchantId gets NoInternet, not
         * EmptyFields.
         */
        checkCloudFields(params.deviceId, params.merchantId).apply {
            if (this is Either.Left) return Either.Left(this.a)
        }
        /**
         * A login failure is returned unchanged, and no request is made to validate a token.
         */
        var cloudTokenResponse =
            login(params.deviceId, params.merchantId, params.terminalName).run {
                when (this) {
                    is Either.Right -> this.b
                    is Either.Left -> return Either.Left(this.a)
                }
            }
        var cloudToken = cloudTokenResponse.accessToken
        // The token received at login is validated before it is stored
        cloudToken =
            checkToken(cloudToken, params.deviceId, params.merchantId).run {
                when (this) {
                    is Either.Right -> this.b
                    is Either.Left -> return Either.Left(this.a)
                }
            }
        return writeTokenToPreferences(cloudToken)
    }

    private fun getLicenseSettings(): LicenseSettingsEntity {
        return settingsManager.license()
    }

    private fun checkInternetConnection(): Either<Failure, None> {
        return if (networkManager.isNetworkConnected()) None.toRight()
        else Failure.License.Cloud.NoInternet.toLeft()
    }

    private fun checkCloudFields(deviceId: String, merchantId: String): Either<Failure, None> {
        return if (merchantId.isNotEmpty() && deviceId.isNotEmpty()) None.toRight()
        else Failure.License.Cloud.EmptyFields.toLeft()
    }

    /**
     * terminalName is mapped to an empty string when null, so the request always carries a
     * non-null device name.
     */
    private suspend fun login(
        deviceId: String, merchantId: String, terminalName: String?
    ): Either<Failure, LoginCloudResponseEntity> {
        return cloudService.login(
            LoginCloudRequestEntity(
                deviceId = deviceId,
                merchantId = merchantId,
                deviceName = terminalName ?: ""
            )
        )
    }

    private suspend fun checkToken(
        token: String?, deviceId: String, merchantId: String
    ): Either<Failure, String> {
        // This calls the other use case's run directly inside the current coroutine and returns
        // its Either without change.
        return checkCloudTokenUseCase.run(CheckCloudTokenUseCase.Params(token, deviceId, merchantId))
    }

    /**
     * This sets the token on the license settings and saves them through saveLicense. No failure
     * path comes from saving, so the result is always Right with the given token.
     */
    private fun writeTokenToPreferences(token: String): Either<Failure, String> {
        getLicenseSettings().token = token
        settingsManager.saveLicense(getLicenseSettings())
        return token.toRight()
    }

}
