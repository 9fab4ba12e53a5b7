/*
 * Asks the cloud service whether trial use is allowed for this device, after first checking for a
 * network connection. The device id comes from the app settings and the merchant id from the
 * license settings, both read at call time. The server's result flag is returned as the success
 * value. Without a connection, NoInternet is returned and no request is sent.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService

/**
 * Проверка триальной работы
 */
class CheckTrialLicenseUseCase(
    private val settingsManager: SettingsManager,
    private val networkManager: NetworkManager,
    private val cloudService: CloudService,
) :
    UseCase<Boolean, CheckTrialLicenseUseCase.Params>() {

    /**
     * The use case takes no input, so a single object serves as its parameter.
     */
    object Params

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return when (val connection = checkInternetConnection()) {
            is Either.Left -> Either.Left(connection.a)
            is Either.Right -> checkDevice()
        }
    }

    private fun checkInternetConnection(): Either<Failure, UseCase.None> {
        return if (networkManager.isNetworkConnected()) {
            UseCase.None.toRight()
        } else {
            Failure.License.Cloud.NoInternet.toLeft()
        }
    }

    private suspend fun checkDevice(): Either<Failure, Boolean> {
        val deviceId = settingsManager.app().deviceId
        val merchantId = settingsManager.license().merchantId
        cloudService.checkTrialForDevice(deviceId, merchantId).let {
            return when (it) {
                is Either.Left -> Either.Left(it.a)
                is Either.Right -> {
                    it.b.result.toRight()
                }
            }
        }
    }
}
