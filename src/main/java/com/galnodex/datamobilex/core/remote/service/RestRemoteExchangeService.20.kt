package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GetDocHeadsListRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToArtMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Wraps RestApi calls so that each exchange function returns Either. Any exception raised inside a
 * call ends up as a Failure on the Left side.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /**
     * Must be assigned before any call. An unset value throws inside the try block and comes back
     * as RemoteFailure.Error.
     */
    private lateinit var restApi: RestApi

    override suspend fun getDocHeads(
        sn: String,
        userName: String,
        docIds: List<String>
    ): Either<Failure, ListRemoteResponse<Doc>> {
        val function = ExchangeFunction.GET_DOC_HEADS
        return try {
            val mapper: JsonToEntityMapper<Doc> = JsonToDocMapper()
            // The license check runs before any network call, so a rejected device never reaches
            // the server.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(
                restApi.getDocHeads(
                    QueryParams.getSession(sn, userName),
                    GetDocHeadsListRequest(docIds)
                )
            )
            if (result.isSuccess) {
                val remoteResponse = RemoteResponse<Doc>()
                // Copies the status, body stream and headers into a fresh response typed for Doc,
                // which the wrapper below reads.
                remoteResponse.isSuccess = result.isSuccess
                remoteResponse.inputStream = result.inputStream
                remoteResponse.headers = result.headers
                // The response wrapper is chosen by the mapper kind and the expected response type
                val response: ListRemoteResponse<Doc> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<Doc>
                } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(function, remoteResponse, mapper) as ListRemoteResponse<Doc>
                } else {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper))
                }
                // HTTP success does not guarantee a usable result, because the wrapper can still
                // fail while reading the body.
                if (response.isSuccess) {
                    return Either.Right(response)
                }
                // Thrown inside the try so the catch blocks below map it. A HandledRemoteException
                // becomes HandledError and anything else becomes Error.
                throw response.exception ?: RemoteException(
                    function, "Неизвестная ошибка при обращении на сервер"
                )
            }
            // Failed call: use the server's error body when there is one
            throw result.errorInputStream?.let { parseException(function, it, result.responseCode) }
                ?: RemoteException(function, "Unparsed exception")
        } catch (e: AccessRejectedByLicenseForOnline) {
            // This failure carries neither the function nor the cause, only the license rejection.
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection with the network up points at the server. With the network down
            // it is treated like a timeout.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // Must stay above the Throwable catch, or handled server errors would be reported as
            // generic errors.
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    override suspend fun getDocArtsByParts(
        sn: String,
        userName: String,
        docOutId: String,
        part: Int
    ): Either<Failure, EntityWithListRemoteResponse<Art>> {
        val function = ExchangeFunction.GET_DOC_ARTS_BY_PARTS
        return try {
            // Wraps the Art mapper in a part mapper, so each call reads the single part numbered
            // by part.
            val mapper = JsonToDataPartMapper(JsonToArtMapper())
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(
                restApi.getDocArtsByParts(
                    QueryParams.getSession(sn, userName),
                    docOutId,
                    part
                )
            )
            if (result.isSuccess) {
                // Same copy as in getDocHeads, typed for Art this time.
                val remoteResponse = RemoteResponse<Art>()
                remoteResponse.isSuccess = result.isSuccess
                remoteResponse.inputStream = result.inputStream
                remoteResponse.headers = result.headers
                if (!EntityWithListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                    throw Exception("Unknown assignable response")
                }
                val response = EntityWithListRemoteResponse(remoteResponse, mapper)
                // As in getDocHeads, the wrapper's own status decides the result even after HTTP
                // success.
                if (response.isSuccess) {
                    return Either.Right(response)
                }
                throw response.exception ?: RemoteException(
                    function, "Неизвестная ошибка при обращении на сервер"
                )
            }
            // Failed call: use the server's error body when there is one
            throw result.errorInputStream?.let { parseException(function, it, result.responseCode) }
                ?: RemoteException(function, "Unparsed exception")
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // Same split as in getDocHeads: server unreachable while connected, network failure
            // otherwise.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

}
