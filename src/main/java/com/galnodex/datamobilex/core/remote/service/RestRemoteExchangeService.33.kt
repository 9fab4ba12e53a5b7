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

/**
 * Exchange service over the REST API. Online calls run only when the license allows online
 * exchange.
 */
open class RestRemoteExchangeService(private val licenseProvider: LicenseProvider) : RemoteExchangeService() {

    /**
     * Must be assigned before any exchange call. Reading it earlier throws, and
     * onArtMarkScanInsert reports that as a generic Error failure.
     */
    private lateinit var restApi: RestApi
    private lateinit var settings: RemoteServiceSettings

    // Sends a scanned mark for insertion into a document and maps the outcome, or any failure, to an Either.
    override suspend fun onArtMarkScanInsert(
        sessionId: String,
        userId: String,
        doc: Kiz,
        barcode: String,
        artCode: String,
        artCharWh: String,
        artUseMode: String,
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        val exchangeFunction = ExchangeFunction.ON_ART_MARK_SCAN_INSERT
        try {
            val mapper: JsonToEntityMapper<DocDetails> = JsonToDocDetailEntityMapper(
                settings.isUnloadFullBarcode(),
                settings.isUseSecondarySn(),
                false,
            )
            // Checked before any request is built or sent, so a rejected license never reaches the
            // network and is reported as a license failure.
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()

            val call =
                restApi.getDocArtMarksDetails(
                    params = QueryParams.getSession(sessionId, userId),
                    body = OnArtMarkScanRequest(
                        operationType = OperationType.INSERT,
                        doc = doc,
                        barcode = barcode,
                        artCode = artCode,
                        artCharWh = artCharWh,
                        artUseMode = artUseMode,
                    ),
                )
            val callResult = executeCall(call)
            if (callResult.isSuccess) {
                val remoteResponse = RemoteResponse<Any>().apply {
                    isSuccess = callResult.isSuccess
                    inputStream = callResult.inputStream
                    headers = callResult.headers
                }
                // The mapper's type picks the response wrapper. A data-part mapper gets the
                // entity-with-list wrapper, and the other branches get entity or list wrappers.
                val response: ListRemoteResponse<DocDetails> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<DocDetails>
                } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(
                        exchangeFunction,
                        remoteResponse,
                        mapper as RemoteToEntityMapper<DocDetails>,
                    ) as ListRemoteResponse<DocDetails>
                } else {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    ListRemoteResponse(exchangeFunction, remoteResponse, JsonListToListMapper(mapper))
                }
                // Parsing can still fail after HTTP success. The wrapper's own exception is
                // thrown, or a generic one if it has none, and the catch blocks below map it.
                if (response.isSuccess)
                    return Either.Right(response)
                throw response.exception
                    ?: RemoteException(exchangeFunction, "Неизвестная ошибка при обращении на сервер")
            }
            // Non-success call: the error body, if any, is parsed together with the response code
            // into a typed exception.
            val errorInputStream = callResult.errorInputStream
            val exception = if (errorInputStream != null) {
                parseException(exchangeFunction, errorInputStream, callResult.responseCode)
            } else {
                null
            }
            // Used when there is no error body or parsing produced no exception.
            throw exception ?: RemoteException(exchangeFunction, "Unparsed exception")
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exchangeFunction, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection with the device offline is a network failure. With the device
            // online it means the server itself is unreachable.
            return if (!networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exchangeFunction, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(exchangeFunction, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(exchangeFunction, e).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(exchangeFunction, e).toLeft()
        }
    }

}
