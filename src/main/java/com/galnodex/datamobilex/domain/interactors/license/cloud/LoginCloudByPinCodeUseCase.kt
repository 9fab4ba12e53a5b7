package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.remote.data.response.cloud.LoginByPinCodeCloudResponseEntity
import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService

/**
 * ### Назначение:
 * Авторизация в сервисе Облака по ПИН-коду, для получения MerchantId.
 *
 * ### Входные данные:
 * [Params] - Содержит в себе тип [String] ПИН-code.
 *
 * ### Возвращаемое значение:
 * [String] - MerchantId.
 *
 * ### Ошибки:
 * [Failure]
 *
 * ### Зависимости:
 * - [NetworkManager]
 * - [CloudService]
 *
 * @constructor Конструктор UseCase
 * @property networkManager Зависимость [NetworkManager] для проверки подключения к сети.
 * @property cloudService Зависимость [CloudService].
 */
class LoginCloudByPinCodeUseCase(
    private val networkManager: NetworkManager,
    private val cloudService: CloudService,
) : UseCase<String, LoginCloudByPinCodeUseCase.Params>() {

    /**
     * Метод запуска Use Case.
     *
     * @param params [Params]
     * @return [Either.Left] со значением ошибки [Failure] \ [Either.Right] со значением MerchantId [String].
     */
    override suspend fun run(params: Params): Either<Failure, String> {
        // The PIN code is used as given. Neither it nor the server response is trimmed.
        val pinCode = params.pinCode

        // Проверяет наличие интернета
        checkInternetConnection().onLeft { return toLeft(it) }

        // Проваливает, если поле ПИН-кода пустое
        checkCloudFields(pinCode).onLeft { return toLeft(it) }

        // Выполняет авторизацию в сервисе Облака
        return loginByPinCode(pinCode).flatMap { handleResponse(it) }
    }

    /**
     * Проверяет наличие интернета.
     *
     * @return [Either.Left] со значением ошибки [Failure] \ [Either.Right] со значением [None].
     */
    private fun checkInternetConnection(): Either<Failure, None> {
        if (!networkManager.isNetworkConnected()) {
            return toLeft(Failure.License.Cloud.NoInternet)
        }
        return toRight(None)
    }

    /**
     * Проверяет, что ПИН-код не пустой.
     */
    private fun checkCloudFields(pinCode: String): Either<Failure, None> {
        // Only an empty string is rejected. A PIN code made of spaces is still sent to the server.
        if (pinCode.isEmpty()) {
            return toLeft(Failure.License.Cloud.EmptyFields)
        }
        return toRight(None)
    }

    /**
     * Авторизация в сервисе Облака по ПИН-коду. Получает ответ [LoginByPinCodeCloudResponseEntity].
     *
     * @return [Either.Left] со значением ошибки [Failure] \ [Either.Right] со значением ответа [LoginByPinCodeCloudResponseEntity].
     */
    private suspend fun loginByPinCode(pinCode: String): Either<Failure, LoginByPinCodeCloudResponseEntity> =
        cloudService.loginByPinCode(pinCode)

    /**
     * Обработка ответа [LoginByPinCodeCloudResponseEntity].
     *
     * @return [Either.Left] со значением ошибки [Failure] \ [Either.Right] со значением MerchantId [String].
     */
    private fun handleResponse(response: LoginByPinCodeCloudResponseEntity): Either<Failure, String> {
        return when {
            // A successful response without a merchant id is still a failure, so callers never
            // receive a null or empty id.
            response.merchantId.isNullOrEmpty() -> toLeft(Failure.License.Cloud.IncorrectMerchantId)
            else -> {
                // The merchant id is known to be non-empty at this point.
                val merchantId = response.merchantId
                toRight(merchantId)
            }
        }
    }

    /**
     * Параметры для метода запуска UseCase.
     *
     * @param pinCode ПИН-код.
     * @constructor Конструктор параметров запуска UseCase.
     */
    class Params(val pinCode: String)
}
