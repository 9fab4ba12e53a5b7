/*
 * Checks the device's licence status in the cloud and returns the decoded licence response. run
 * chains six steps with flatMap: a network check, a non-empty check of device and merchant id,
 * login, token validation through CheckCloudTokenUseCase, fetching and decoding licence data, and
 * a status check. The first Left becomes the result. The access token from login goes to the token
 * use case, and only the String token it returns is used for the licence request.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.converter.Base64ToJsonCloudLicenseResponseConverter
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.remote.data.request.cloud.LoginCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudLicenseResponse
import com.galnodex.datamobilex.core.remote.data.response.cloud.LoginCloudResponseEntity
import com.galnodex.datamobilex.data.cloud.CloudRepository

/**
 * Кейз проверки статуса лицензии в облаке
 * @param networkManager менеджер сети
 * @param cloudRepository репозиторий работы с облаком
 * @param checkCloudTokenUseCase кейз проверки токена облака
 */
class CheckCloudLicenseUseCase(
    private val networkManager: NetworkManager,
    private val cloudRepository: CloudRepository,
    private val checkCloudTokenUseCase: CheckCloudTokenUseCase
) : UseCase<CloudLicenseResponse, CheckCloudLicenseUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, CloudLicenseResponse> {
        val result =
            checkInternetConnection()
                .flatMap {
                    checkCloudFields(
                        deviceId = params.deviceId,
                        merchantId = params.merchantId
                    )
                }.flatMap {
                    // The login step needs no token. Its accessToken, which may be null, is handed
                    // to checkToken and is not used directly.
                    login(
                        deviceId = params.deviceId,
                        merchantId = params.merchantId,
                        terminalName = params.terminalName
                    )
                }.flatMap { response ->
                    checkToken(
                        token = response.accessToken,
                        deviceId = params.deviceId,
                        merchantId = params.merchantId
                    )
                }.flatMap { checkedToken ->
                    getLicenseInfo(token = checkedToken)
                }.flatMap { response ->
                    handleResponse(response)
                }
        return result
    }

    /**
     * Проверка наличия интернет соединения
     */
    private fun checkInternetConnection(): Either<Failure, None> {
        return if (networkManager.isNetworkConnected()) {
            None.toRight()
        } else {
            Failure.License.Cloud.NoInternet.toLeft()
        }
    }

    /**
     * Проверка полей ввода
     */
    private fun checkCloudFields(
        deviceId: String,
        merchantId: String
    ): Either<Failure, None> {
        // terminalName is not checked here, so a null or empty terminal name still passes; only
        // device id and merchant id must be non-empty.
        return if (merchantId.isNotEmpty() &&
            deviceId.isNotEmpty()
        ) {
            None.toRight()
        } else {
            Failure.License.Cloud.EmptyFields.toLeft()
        }
    }

    /**
     * Аутентификация на сервере
     */
    private suspend fun login(
        deviceId: String,
        merchantId: String,
        terminalName: String?
    ): Either<Failure, LoginCloudResponseEntity> {
        // A null terminalName is sent as an empty deviceName in the login request.
        val request =
            LoginCloudRequestEntity(
                deviceId = deviceId,
                merchantId = merchantId,
                deviceName = terminalName ?: ""
            )
        return cloudRepository.login(request)
    }

    /**
     * Проверка токена на валидность
     */
    private suspend fun checkToken(
        token: String?,
        deviceId: String,
        merchantId: String
    ): Either<Failure, String> {
        // Calls run directly. Its Right value is the token later sent to checkLicenseInfo, and its
        // Left ends the chain before any licence request is made.
        return checkCloudTokenUseCase.run(
            params =
            CheckCloudTokenUseCase.Params(
                token = token,
                deviceId = deviceId,
                merchantId = merchantId
            )
        )
    }

    /**
     * Получить информацию о лицензии
     */
    private suspend fun getLicenseInfo(token: String): Either<Failure, CloudLicenseResponse> {
        // The repository returns the licence data as a String. A Left from it is passed through
        // unchanged, and only a Right is decoded.
        return cloudRepository.checkLicenseInfo(token = token)
            .flatMap { response ->
                decodeLicenseResponse(response)
            }
    }

    /**
     * Декодировать ответ от сервера
     */
    private fun decodeLicenseResponse(data: String): Either<Failure, CloudLicenseResponse> {
        // Any exception thrown by the converter, such as one on malformed input, is printed and
        // mapped to BadLicenseData instead of propagating out of run.
        return try {
            Base64ToJsonCloudLicenseResponseConverter().convert(data)
                .toRight()
        } catch (ex: Exception) {
            ex.printStackTrace()
            Failure.License.Cloud.BadLicenseData.toLeft()
        }
    }

    /**
     * Обработать ответ от сервера
     */
    private fun handleResponse(response: CloudLicenseResponse): Either<Failure, CloudLicenseResponse> {
        // The status checked is the one inside the decoded payload, so a fetch and decode that
        // both succeeded can still end as ResponseError. For example, status 404 gives code 404
        // with the payload's message.
        return if (response.status == 200) {
            response.toRight() // Success
        } else {
            Failure.License.Cloud.ResponseError(
                message = response.message,
                code = response.status
            ).toLeft()
        } // Error
    }

    /**
     * deviceId and merchantId must be non-empty for run to get past validation; terminalName may
     * be null.
     */
    class Params(
        val deviceId: String,
        val merchantId: String,
        val terminalName: String?
    )
}
