package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Client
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
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToCellEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToClientEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.domain.entities.CellEntity
import java.net.ConnectException
import java.net.SocketTimeoutException

// Fetches clients and cells over REST; every failure is returned as a Failure.
open class RestRemoteExchangeService constructor(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    /**
     * This must be assigned before either fetch runs. Otherwise the access throws
     * UninitializedPropertyAccessException, which the Throwable catch returns as a generic Error.
     */
    private lateinit var restApi: RestApi

    /**
     * Returns Right only when the call succeeds and the parsed response also reports success.
     * Every thrown error, including the license rejection, is turned into a Left by the catch
     * blocks below.
     */
    override suspend fun getClients(sn: String, userName: String): Either<Failure, ListRemoteResponse<Client>> {
        val functionId = ExchangeFunction.GET_CLIENTS
        try {
            val mapper: JsonToEntityMapper<Client> = JsonToClientEntityMapper()
            // The license is checked inside the try and before the request, so a denied license
            // sends nothing and ends as a license Failure.
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()

            val result = executeCall(restApi.getClients(QueryParams.getSession(sn, userName)))

            if (result.isSuccess) {
                // The response class is chosen by the mapper kind and checked against the expected response type
                val response: ListRemoteResponse<Client> = if (mapper is JsonToDataPartMapper<Client>) {
                    // Only the success flag, body stream and headers are carried over. The
                    // response code and error stream are not.
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<Client>
                } else {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }
                    if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(
                            functionId,
                            remoteResponse,
                            mapper as RemoteToEntityMapper<Client>,
                        ) as ListRemoteResponse<Client>
                    } else {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java))
                            throw Exception("Unknown assignable response")
                        // The per-item mapper is wrapped so that the body is read as a JSON list
                        // of entities.
                        ListRemoteResponse(functionId, remoteResponse, JsonListToListMapper(mapper))
                    }
                }

                // A successful HTTP call can still fail while parsing the body. The response's own
                // exception is rethrown so the catch blocks map it like any other error.
                if (response.isSuccess)
                    return Either.Right(response)
                else
                    throw response.exception
                        ?: RemoteException(functionId, "Неизвестная ошибка при обращении на сервер")
            } else {
                // A failed call's error body is parsed with its response code. Without an error
                // stream, a generic RemoteException is thrown instead.
                throw result.errorInputStream?.let {
                    parseException(functionId, it, result.responseCode)
                } ?: RemoteException(functionId, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            // This catch must stay above the Throwable catch, or a license denial would be
            // reported as a generic Error.
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always reported as a connection failure, whatever the device's network
            // state.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(functionId, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports a network counts as the server being
            // unreachable. Without a network, it counts as a connection failure.
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(functionId, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(functionId, e).toLeft()
        } catch (e: HandledRemoteException) {
            // This catch must come before the Throwable catch so that server-described errors keep
            // their own Failure type.
            return Failure.MainFailure.RemoteFailure.HandledError(functionId, e).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(functionId, e).toLeft()
        }
    }

    /**
     * This follows the same flow and error mapping as getClients, using the cell mapper and the
     * cells endpoint.
     */
    override suspend fun getCells(sn: String, userName: String): Either<Failure, ListRemoteResponse<CellEntity>> {
        val functionId = ExchangeFunction.GET_CELLS
        try {
            val mapper: JsonToEntityMapper<CellEntity> = JsonToCellEntityMapper()
            // The license is checked before any request is made, so a denied license never reaches
            // the server.
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()

            val result = executeCall(restApi.getCells(QueryParams.getSession(sn, userName)))

            if (result.isSuccess) {
                // The response class is chosen by the mapper kind and checked against the expected response type
                val response: ListRemoteResponse<CellEntity> = if (mapper is JsonToDataPartMapper<CellEntity>) {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<CellEntity>
                } else {
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }
                    if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(
                            functionId,
                            remoteResponse,
                            mapper as RemoteToEntityMapper<CellEntity>,
                        ) as ListRemoteResponse<CellEntity>
                    } else {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java))
                            throw Exception("Unknown assignable response")
                        ListRemoteResponse(functionId, remoteResponse, JsonListToListMapper(mapper))
                    }
                }

                if (response.isSuccess)
                    return Either.Right(response)
                else
                    throw response.exception
                        ?: RemoteException(functionId, "Неизвестная ошибка при обращении на сервер")
            } else {
                // Without an error stream to parse, a generic RemoteException is thrown instead.
                throw result.errorInputStream?.let {
                    parseException(functionId, it, result.responseCode)
                } ?: RemoteException(functionId, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(functionId, e).toLeft()
        } catch (e: ConnectException) {
            // Device connectivity decides between reporting the server as unreachable and
            // reporting a local connection failure.
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(functionId, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(functionId, e).toLeft()
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(functionId, e).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(functionId, e).toLeft()
        }
    }

}
