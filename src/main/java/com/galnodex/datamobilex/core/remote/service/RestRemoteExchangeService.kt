package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.NotFoundException
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.UnauthorizedException
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToErrorEntityMapper
import com.galnodex.datamobilex.core.remote.retrofit.exchange.RestRetrofit
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.InputStream
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import kotlin.text.Charsets

open class RestRemoteExchangeService(
    private val resourcesProvider: ResourcesProvider,
    private val licenseProvider: LicenseProvider,
    private val restRetrofit: RestRetrofit,
    networkManager: NetworkManager
) : RemoteExchangeService(networkManager) {

    private lateinit var restApi: RestApi
    private lateinit var settings: RemoteServiceSettings

    /**
     * Retrofit is configured before the API is created, so restApi always uses the current
     * settings; calling this again rebuilds it.
     */
    override fun setupSettings(remoteServiceSettings: RemoteServiceSettings) {
        settings = remoteServiceSettings
        restRetrofit.setupSettings(remoteServiceSettings)
        restApi = restRetrofit.retrofit.create(RestApi::class.java)
    }

    /**
     * True only after setupSettings has run; before that, checkConnection fails on the
     * uninitialized properties and ends in the Throwable branch.
     */
    override fun isInitialized(): Boolean = this::restApi.isInitialized

    private suspend inline fun <D, reified R : RemoteResponse<D>> executeRequest(
        function: ExchangeFunction,
        call: (RestApi) -> Call<ResponseBody>,
        responseItemMapper: JsonToEntityMapper<D>
    ): R {
        // The license is checked before any network call, so a rejected license never reaches the
        // server.
        if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

        val callResult = executeCall(call(restApi))
        if (callResult.isSuccess) {
            return getResponse<D, R>(function, callResult, responseItemMapper)
        } else {
            callResult.errorInputStream?.also {
                throw parseException(function, it, callResult.responseCode)
            }
        }

        // Reached when the call failed but the server sent no error body to parse.
        throw RemoteException(function, "Unparsed exception")
    }

    @Throws(Exception::class)
    private inline fun <D, reified R> getResponse(
        function: ExchangeFunction,
        callResult: ExecuteCallResult,
        responseItemMapper: JsonToEntityMapper<D>
    ): R {
        val responseClass = R::class.java
        // A data-part mapper always yields an EntityWithListRemoteResponse, so R must be that
        // class or one of its supertypes.
        return if (responseItemMapper is JsonToDataPartMapper<*>) {
            val response = RemoteResponse<Any>().apply {
                this.isSuccess = callResult.isSuccess
                this.inputStream = callResult.inputStream
                this.headers = callResult.headers
            }
            if (!responseClass.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                throw Exception("Unknown assignable response")
            }
            EntityWithListRemoteResponse(
                response,
                responseItemMapper as JsonToDataPartMapper<D>,
            ) as R
        } else {
            val response = RemoteResponse<Any>().apply {
                this.isSuccess = callResult.isSuccess
                this.inputStream = callResult.inputStream
                this.headers = callResult.headers
            }
            // Тип ответа определяется запрошенным классом R
            when {
                // The entity type is tested first, so an R that both branches would accept yields
                // an EntityRemoteResponse.
                responseClass.isAssignableFrom(EntityRemoteResponse::class.java) -> EntityRemoteResponse(
                    function,
                    response,
                    responseItemMapper as RemoteToEntityMapper<Any>
                ) as R

                responseClass.isAssignableFrom(ListRemoteResponse::class.java) -> ListRemoteResponse(
                    function,
                    response,
                    JsonListToListMapper(responseItemMapper)
                ) as R

                else -> throw Exception("Unknown assignable response")
            }
        }
    }

    protected open fun executeCall(call: Call<ResponseBody>): ExecuteCallResult {
        var errorInputStream: InputStream? = null
        var inputStream: InputStream? = null
        val isSuccess: Boolean

        // execute() is synchronous and blocks the calling thread until the response arrives.
        @Suppress("BlockingMethodInNonBlockingContext")
        val response = call.execute()
        val responseCode = response.code()
        // Only exactly 200 counts as success; any other code, including other 2xx, goes down the
        // error branch, where the error body may be null.
        if (responseCode == 200) {
            // A 200 without a body throws here instead of returning a failed result.
            inputStream = response.body()?.byteStream() ?: throw Exception("Body is null")
            isSuccess = true
        } else {
            isSuccess = false
            errorInputStream = response.errorBody()?.byteStream()
        }

        // The returned streams are left open; whoever reads them is responsible for them.
        return ExecuteCallResult(
            isSuccess,
            responseCode,
            inputStream,
            errorInputStream,
            response.headers()
        )
    }

    private suspend fun parseException(
        function: ExchangeFunction,
        error: InputStream,
        responseCode: Int
    ): Exception {
        return when (responseCode) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                // 401
                UnauthorizedException(
                    function,
                    resourcesProvider.getString(R.string.error_remote_invalid_login_or_password)
                )
            }

            HttpURLConnection.HTTP_NOT_FOUND -> {
                // 404
                NotFoundException(
                    function,
                    resourcesProvider.getString(R.string.error_remote_endpoint_not_found)
                )
            }

            in arrayOf(900, 901) -> {
                // Codes 900 and 901 carry a JSON error body; if it cannot be mapped, a generic
                // RemoteException is returned.
                val errorResponse = JsonToErrorEntityMapper().map(error)
                if (errorResponse != null) {
                    HandledRemoteException(
                        function,
                        errorResponse.message,
                        errorResponse.description,
                        errorResponse.isNeedPlaySound,
                        responseCode
                    )
                } else {
                    RemoteException(function, "Unparse handled exception")
                }
            }

            else -> {
                // For any other code, the whole error body is read as UTF-8 and used as the
                // message.
                RemoteException(
                    function, InputStreamReader(error, Charsets.UTF_8).readText()
                )
            }
        }
    }

    /**
     * Вызывает стандартную функцию сервера ping для проверки соединения
     * @return Either<Failure, RemoteResponse>
     */
    override suspend fun checkConnection(): Either<Failure, RemoteResponse<Any>> {
        val exchangeFunction = ExchangeFunction.PING
        return try {
            val endpoint = settings.endpoint.let { url ->
                // Обработка url: если endpoint не заканчивается на /api, добавляем /api/system/ping
                if (!url.endsWith("/api")) "$url/api/system/ping" else url
            }

            val callResult = executeCall(restApi.checkConnection(endpoint))
            val response = RemoteResponse<Any>().apply {
                isSuccess = callResult.isSuccess

                callResult.errorInputStream?.also {
                    // The parsed error is only stored here; it is thrown below once the failure is
                    // confirmed.
                    exception = parseException(exchangeFunction, it, callResult.responseCode)
                }

                // Если в ответе не удалось получить результат, то проброс исключения
                if (!isSuccess) {
                    // A failed call without an error body still throws, using a generic error.
                    throw exception ?: RemoteException(exchangeFunction, "Неизвестная ошибка при обращении на сервер")
                }
            }

            Either.Right(response)
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exchangeFunction, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device has a network means the server is unreachable;
            // without a network it counts as a connection failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(exchangeFunction, e)
                    .toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exchangeFunction, e)
                .toLeft()
        } catch (e: HandledRemoteException) {
            // This must stay above the Throwable catch, which would otherwise turn handled server
            // errors into a generic Error.
            Failure.MainFailure.RemoteFailure.HandledError(exchangeFunction, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(exchangeFunction, e).toLeft()
        }
    }
}
