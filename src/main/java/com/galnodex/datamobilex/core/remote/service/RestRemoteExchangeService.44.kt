package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Cell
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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToCellTaskEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /**
     * It is read inside the try block, so using it before assignment comes back as a generic
     * remote error, not a crash.
     */
    private lateinit var restApi: RestApi

    // Запрашивает ячейки товара по документу для операции SELECT.
    open suspend fun getArtCellsSelect(
        sessionId: String,
        sessionGroup: String,
        docId: String,
        artId: String,
        artSn: String,
        packBarcode: String
    ): Either<Failure, ListRemoteResponse<Cell>> {
        val function: ExchangeFunction = ExchangeFunction.GET_ART_CELLS_SELECT
        try {
            val responseMapper: JsonToEntityMapper<Cell> = JsonToCellTaskEntityMapper()

            // The license check runs before any request, so a device without online rights never
            // reaches the server; the thrown marker is turned into a license failure below.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            val baseResponse = executeCall(
                call = restApi.getDocArtCells(
                    session = QueryParams.getSession(sessionId, sessionGroup),
                    operation = QueryParams.getOperationType(OperationType.SELECT),
                    docId = QueryParams.getDocId(docId),
                    artId = QueryParams.getArtId(artId),
                    artSn = QueryParams.getArtSn(artSn),
                    packBarcode = QueryParams.getPack(packBarcode)
                )
            )
            if (baseResponse.isSuccess) {
                // Only the success flag, stream and headers are carried over; the mappers read the
                // body from this stream.
                val remoteResponse = RemoteResponse<Cell>().apply {
                    isSuccess = baseResponse.isSuccess
                    inputStream = baseResponse.inputStream
                    headers = baseResponse.headers
                }
                // Pick the response type that matches the mapper kind.
                @Suppress("UNCHECKED_CAST")
                val mappedRes: ListRemoteResponse<Cell> = when {
                    // Data-part mappers are checked first, because they need the combined
                    // entity-and-list response rather than a per-entity or list wrapper.
                    responseMapper is JsonToDataPartMapper<*> -> {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                            throw Exception("Unknown assignable response")
                        EntityWithListRemoteResponse(remoteResponse, responseMapper) as ListRemoteResponse<Cell>
                    }
                    ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) ->
                        EntityRemoteResponse(
                            function,
                            remoteResponse,
                            responseMapper as RemoteToEntityMapper<Cell>
                        ) as ListRemoteResponse<Cell>
                    else -> {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java))
                            throw Exception("Unknown assignable response")
                        ListRemoteResponse(function, remoteResponse, JsonListToListMapper(responseMapper))
                    }
                }
                // A mapping failure is rethrown instead of returned, so it passes through the same
                // catch clauses as transport errors and gets the same classification.
                if (mappedRes.isSuccess) return Either.Right(mappedRes)
                throw mappedRes.exception
                    ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                // The server's error body is parsed only when one was sent; with no body, or an
                // unparsable one, a generic remote exception is thrown instead.
                val exceptionMappedRes = baseResponse.errorInputStream?.let {
                    parseException(
                        function = function,
                        error = it,
                        responseCode = baseResponse.responseCode
                    )
                }
                throw exceptionMappedRes ?: RemoteException(function, "Unparsed exception")
            }
        } catch (_: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = function,
                exception = e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection is reported as an unreachable server only while the device has
            // a network; otherwise it counts as a local connection failure.
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    exception = e
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    exception = e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // This clause must stay before the Throwable catch, or errors the server already
            // explained would be reported as generic errors.
            return Failure.MainFailure.RemoteFailure.HandledError(
                function = function,
                exception = e
            ).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(
                function = function,
                exception = e
            ).toLeft()
        }
    }
}
