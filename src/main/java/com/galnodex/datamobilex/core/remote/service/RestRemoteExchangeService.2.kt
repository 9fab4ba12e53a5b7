package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToStringMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

// Talks to the remote server over REST. The server info and server version requests each
// check the license, run their call, map the response and turn any failure into a Failure.
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {
    /**
     * Must be assigned before either request runs. Reading it earlier throws, and the catch-all
     * turns that into a remote Error.
     */
    private lateinit var restApi: RestApi

    /**
     * Never throws to the caller; every outcome is returned as Right with the mapped response or
     * Left with a Failure.
     */
    override suspend fun getServerInfo(): Either<Failure, EntityRemoteResponse<String>> {
        val function = ExchangeFunction.SERVER_INFO
        return try {
            val mapper: JsonToEntityMapper<String> = JsonToStringMapper()
            // The license is checked before any request, so no network call is made when online
            // exchange is not allowed. The exception is turned into the license failure below.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(restApi.getServerInfo())
            // The body stream and headers are copied only for a successful call; failures take the
            // error stream path below.
            if (result.isSuccess) {
                val remoteResponse = RemoteResponse<String>()
                remoteResponse.isSuccess = result.isSuccess
                remoteResponse.inputStream = result.inputStream
                remoteResponse.headers = result.headers
                // Pick the response wrapper that fits the mapper
                val response: EntityRemoteResponse<String> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<String>
                } else if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(function, remoteResponse, mapper)
                } else {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper)) as EntityRemoteResponse<String>
                }
                // The wrapper can still report failure after a successful HTTP call. Its own
                // exception is rethrown, or a generic RemoteException if it has none, so the catch
                // blocks below produce the Left.
                if (response.isSuccess) {
                    return Either.Right(response)
                }
                throw response.exception ?:
                    RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            }
            // On a failed call the error body, if present, is parsed together with the response
            // code. Without a body a plain "Unparsed exception" is thrown instead.
            throw result.errorInputStream?.let {
                parseException(function, it, result.responseCode)
            } ?: RemoteException(function, "Unparsed exception")
        } catch (ex: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: ConnectException) {
            // A refused connection means different things depending on the device: with a network
            // up the server itself is unreachable, and with no network it is reported like any
            // other connection loss.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (ex: Throwable) {
            // Anything else, including the exceptions thrown inside the try block, ends up as a
            // generic remote Error.
            Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
        }
    }

    /**
     * Same flow as getServerInfo, tagged with SERVER_VERSION so failures name this function.
     */
    override suspend fun getServerVersionInfo(): Either<Failure, EntityRemoteResponse<String>> {
        val function = ExchangeFunction.SERVER_VERSION
        return try {
            val mapper: JsonToEntityMapper<String> = JsonToStringMapper()
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(restApi.getServerVersion())
            if (result.isSuccess) {
                val remoteResponse = RemoteResponse<String>()
                remoteResponse.isSuccess = result.isSuccess
                remoteResponse.inputStream = result.inputStream
                remoteResponse.headers = result.headers
                // Pick the response wrapper that fits the mapper
                val response: EntityRemoteResponse<String> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<String>
                } else if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(function, remoteResponse, mapper)
                } else {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper)) as EntityRemoteResponse<String>
                }
                if (response.isSuccess) {
                    return Either.Right(response)
                }
                throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            }
            throw result.errorInputStream?.let {
                parseException(function, it, result.responseCode)
            } ?: RemoteException(function, "Unparsed exception")
        } catch (ex: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: ConnectException) {
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (ex: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
        }
    }
}
