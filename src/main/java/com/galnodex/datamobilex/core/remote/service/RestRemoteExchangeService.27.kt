package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocStateIdRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBooleanMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {
    /**
     * This must be assigned before any call. If it is not, the access inside the try throws, and
     * the catch-all below reports it as a generic Error.
     */
    private lateinit var restApi: RestApi

    /**
     * Returns Right only when both the HTTP call and the parsed response report success. Every
     * failure raised inside the try comes back as a Left instead of being thrown.
     */
    override suspend fun reopenDoc(
        sn: String,
        userName: String,
        docOutId: String
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val exchangeFunction = ExchangeFunction.REOPEN_DOC
        val mapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
        return try {
            // The license is checked before any request is built, so a device without online
            // rights never contacts the server.
            if (licenseProvider.isAllowOnline().not())
                throw AccessRejectedByLicenseForOnline()

            val executeCallResult = executeCall(
                restApi.reopenDoc(
                    QueryParams.getSession(sn, userName),
                    DocStateIdRequest(docOutId, "")
                )
            )
            if (executeCallResult.isSuccess) {
                // Only the success flag, the body stream and the headers are carried over to the
                // wrapper.
                val remoteResponse = RemoteResponse<Any>().apply {
                    isSuccess = executeCallResult.isSuccess
                    inputStream = executeCallResult.inputStream
                    headers = executeCallResult.headers
                }
                // Wrap the raw response into the response type that matches the mapper
                @Suppress("UNCHECKED_CAST")
                val exchangeResponse: EntityRemoteResponse<Boolean> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<Boolean>
                } else if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(
                        exchangeFunction,
                        remoteResponse,
                        mapper as RemoteToEntityMapper<Boolean>
                    )
                } else {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    ListRemoteResponse(
                        exchangeFunction,
                        remoteResponse,
                        JsonListToListMapper(mapper)
                    ) as EntityRemoteResponse<Boolean>
                }
                if (exchangeResponse.isSuccess) {
                    Either.Right(exchangeResponse)
                } else {
                    // A response that was received but reports failure rethrows its own exception,
                    // so the catches below map it like a transport error.
                    throw exchangeResponse.exception
                        ?: RemoteException(exchangeFunction, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // The error body is parsed only when the server sent one. Otherwise a generic
                // RemoteException is raised.
                val exception = executeCallResult.errorInputStream?.let { errorInputStream ->
                    parseException(
                        function = exchangeFunction,
                        responseCode = executeCallResult.responseCode,
                        error = errorInputStream
                    )
                }
                throw exception ?: RemoteException(exchangeFunction, "Unparsed exception")
            }
        } catch (accessRejected: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (socketTimeout: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction,
                socketTimeout
            ).toLeft()
        } catch (connectException: ConnectException) {
            // A refused connection while the device still has a network means the server itself is
            // unreachable. With no network it is reported as a connection failure, the same as a
            // timeout.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exchangeFunction,
                    connectException
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction,
                    connectException
                ).toLeft()
            }
        } catch (handledError: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(
                exchangeFunction,
                handledError
            ).toLeft()
        } catch (error: Throwable) {
            // Any other throwable, including the exceptions thrown above, becomes a generic remote
            // Error.
            Failure.MainFailure.RemoteFailure.Error(exchangeFunction, error).toLeft()
        }
    }
}
