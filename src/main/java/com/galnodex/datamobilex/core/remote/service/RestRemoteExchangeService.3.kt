package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.LoginResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBooleanMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToLoginResponseMapper
import java.io.InputStream
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * REST exchange service. The login and logout calls run the request through
 * the REST API, map the response, and turn any failure into a Failure on the
 * left side of the result.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    private lateinit var restApi: RestApi

    override suspend fun login(
        sn: String,
        userName: String,
        deviceName: String
    ): Either<Failure, EntityRemoteResponse<LoginResponse>> {
        val function = ExchangeFunction.LOGIN
        return try {
            val mapper: JsonToEntityMapper<LoginResponse> = JsonToLoginResponseMapper()
            // The licence check runs before any request, so a device without online rights never
            // contacts the server; the exception it throws is mapped to the licence failure below.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            // If restApi was never assigned, this throws UninitializedPropertyAccessException,
            // which the final Throwable catch returns as a generic Error.
            val result = executeCall(restApi.login(QueryParams.getSession(sn, userName), deviceName))
            if (result.isSuccess) {
                // Only the success flag, body stream and headers are carried over; response code
                // and error stream matter only in the failure branch.
                val remoteResponse = RemoteResponse<InputStream>().apply {
                    isSuccess = result.isSuccess
                    inputStream = result.inputStream
                    headers = result.headers
                }
                // Wraps the raw response in the response type matching the mapper
                val response: EntityRemoteResponse<LoginResponse> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<LoginResponse>
                } else if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(function, remoteResponse, mapper)
                } else {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper)) as EntityRemoteResponse<LoginResponse>
                }
                if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    // A response that failed while mapping rethrows its own exception if it has
                    // one. Otherwise a generic RemoteException is thrown, so the caller still gets
                    // a Left.
                    throw response.exception ?: RemoteException(
                        function,
                        "Неизвестная ошибка при обращении на сервер"
                    )
                }
            } else {
                // A failed call with an error body is turned into a parsed server exception.
                // Without a body, a generic RemoteException stands in, so an exception is always
                // thrown here.
                throw result.errorInputStream?.let {
                    parseException(function, it, result.responseCode)
                } ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports an active network is blamed on the
            // server; with no network it counts as a local connection failure, like a timeout.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    override suspend fun logout(
        sn: String,
        userName: String
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val function = ExchangeFunction.LOGOUT
        return try {
            val mapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
            // Same licence gate as login: no request is sent when online exchange is not allowed.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            // Logout sends only the session parameters; unlike login, no device name is passed.
            val result = executeCall(restApi.logout(QueryParams.getSession(sn, userName)))
            if (result.isSuccess) {
                val remoteResponse = RemoteResponse<InputStream>().apply {
                    isSuccess = result.isSuccess
                    inputStream = result.inputStream
                    headers = result.headers
                }
                // Wraps the raw response in the response type matching the mapper
                val response: EntityRemoteResponse<Boolean> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<Boolean>
                } else if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(function, remoteResponse, mapper)
                } else {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper)) as EntityRemoteResponse<Boolean>
                }
                if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    throw response.exception ?: RemoteException(
                        function,
                        "Неизвестная ошибка при обращении на сервер"
                    )
                }
            } else {
                throw result.errorInputStream?.let {
                    parseException(function, it, result.responseCode)
                } ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // Same split as in login: server unreachable versus no local network.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    /**
     * The stream is nullable and starts as null, so a result has no body until one is assigned.
     */
    class ExecuteCallResult : RemoteServiceExecuteCallResult<InputStream>() {
        override var inputStream: InputStream? = null
    }
}
