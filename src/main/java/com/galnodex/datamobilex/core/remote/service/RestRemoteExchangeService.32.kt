package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.OnArtMarkScanRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocDetailEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    /**
     * Read only inside the try below, so a call made before this is set is returned as
     * RemoteFailure.Error and does not crash.
     */
    private lateinit var restApi: RestApi

    private lateinit var settings: RemoteServiceSettings

    // Online select of article mark scans: calls the server, maps the answer or the
    // error, and turns every failure into a left value.
    override suspend fun onArtMarkScanSelect(
        sessionId: String,
        sessionToken: String,
        kiz: Kiz,
        artGuid: String,
        artCharact1: String,
        artCharact2: String,
        artCharact3: String
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        // Tags every failure and response produced by this call.
        val exchangeFunction = ExchangeFunction.ON_ART_MARK_SCAN_SELECT
        try {
            val mapperJsonToEntity: JsonToEntityMapper<DocDetails> = JsonToDocDetailEntityMapper(
                settings.isUnloadFullBarcode, settings.isUseSecondarySn, false
            )
            // The license check sits inside the try so that the rejection is caught below and
            // returned as a license failure rather than a remote one.
            if (!licenseProvider.isAllowOnline) {
                throw AccessRejectedByLicenseForOnline()
            }
            val response = executeCall(
                restApi.getDocArtMarksDetails(
                    session = QueryParams.getSession(sessionId, sessionToken),
                    data = OnArtMarkScanRequest(
                        operationType = OperationType.SELECT,
                        kiz = kiz,
                        artGuid = artGuid,
                        artCharact1 = artCharact1,
                        artCharact2 = artCharact2,
                        artCharact3 = artCharact3,
                    )
                )
            )
            if (response.isSuccess) {
                val remoteResponse: ListRemoteResponse<DocDetails> =
                    if (mapperJsonToEntity is JsonToDataPartMapper<*>) {
                        // Only the success flag, body stream and headers are carried over. The
                        // error stream and response code are not needed once the call has
                        // succeeded.
                        val rawResponse = RemoteResponse<Any>().apply {
                            isSuccess = response.isSuccess
                            inputStream = response.inputStream
                            headers = response.headers
                        }
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(
                            response = rawResponse,
                            mapper = mapperJsonToEntity as JsonToDataPartMapper<*>
                        ) as ListRemoteResponse<DocDetails>
                    } else {
                        val rawResponse = RemoteResponse<Any>().apply {
                            isSuccess = response.isSuccess
                            inputStream = response.inputStream
                            headers = response.headers
                        }
                        when {
                            // The first branch whose type is assignable to ListRemoteResponse
                            // wins. The ListRemoteResponse check below always holds, so it is the
                            // fallback.
                            ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> {
                                EntityRemoteResponse(
                                    exchangeFunction = exchangeFunction,
                                    response = rawResponse,
                                    mapper = mapperJsonToEntity as RemoteToEntityMapper<*, *>
                                ) as ListRemoteResponse<DocDetails>
                            }

                            ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) -> {
                                ListRemoteResponse(
                                    exchangeFunction = exchangeFunction,
                                    response = rawResponse,
                                    mapper = JsonListToListMapper(mapperJsonToEntity)
                                )
                            }

                            else -> throw Exception("Unknown assignable response")
                        }
                    }
                // An HTTP success can still fail while the body is read or mapped. The wrapper
                // reports that through its own isSuccess and exception, and that exception reaches
                // the catch blocks below.
                if (remoteResponse.isSuccess) {
                    return Either.Right(remoteResponse)
                }
                // A failed response may carry no exception, so a generic RemoteException for this
                // function is thrown in its place.
                throw remoteResponse.exception
                    ?: RemoteException(exchangeFunction, "Неизвестная ошибка при обращении на сервер")
            } else {
                // The error body is parsed into an exception when the server sent one. Without an
                // error stream a generic RemoteException is thrown instead, so this branch always
                // throws.
                throw response.errorInputStream?.let {
                    parseException(
                        function = exchangeFunction,
                        error = it,
                        responseCode = response.responseCode
                    )
                } ?: RemoteException(exchangeFunction, "Unparsed exception")
            }
        } catch (rejected: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (throwable: SocketTimeoutException) {
            return Failure
                .MainFailure
                .RemoteFailure
                .NetworkConnectionFailure(
                    exchangeFunction = exchangeFunction, throwable = throwable
                )
                .toLeft()
        } catch (throwable: ConnectException) {
            // A refused connection while the device reports a network means the server itself
            // cannot be reached. Without a network it is classed like a timeout, as a connection
            // failure.
            return if (networkManager.isNetworkConnected()) {
                Failure
                    .MainFailure
                    .RemoteFailure
                    .RemoteServerUnreachable(
                        exchangeFunction = exchangeFunction, throwable = throwable
                    )
                    .toLeft()
            } else {
                Failure
                    .MainFailure
                    .RemoteFailure
                    .NetworkConnectionFailure(
                        exchangeFunction = exchangeFunction, throwable = throwable
                    )
                    .toLeft()
            }
        } catch (e: HandledRemoteException) {
            return Failure
                .MainFailure
                .RemoteFailure
                .HandledError(exchangeFunction = exchangeFunction, exception = e)
                .toLeft()
        } catch (e: Throwable) {
            return Failure
                .MainFailure
                .RemoteFailure
                .Error(exchangeFunction = exchangeFunction, throwable = e)
                .toLeft()
        }
    }
}
