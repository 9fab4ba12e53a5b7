package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocDetailEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.io.InputStream
import java.net.ConnectException
import java.net.SocketTimeoutException

open class RestRemoteExchangeService : RemoteExchangeService() {

    private val licenseProvider: LicenseProvider = injector.licenseProvider

    private lateinit var restApi: RestApi
    private lateinit var settings: RemoteServiceSettings

    private val ERROR_DEFAULT_EXCEPTION_MESSAGE = "Неизвестная ошибка при обращении на сервер"

    /**
     * Every outcome, including license rejection and any thrown error, is returned as Either. The
     * call itself does not throw.
     */
    override suspend fun getSelectedQtyGroupDocRows(token: String, deviceId: String, doc: Doc): Either<Failure, ListRemoteResponse<DocDetails>> {
        // Every failure below is tagged with this function so callers know which exchange failed.
        var exchangeFunction = ExchangeFunction.GET_SELECTED_QTY_GROUP_DOC_ROWS

        return try {
            // settings and restApi must be set before this call. If they are not, the access
            // throws inside the try and is returned as RemoteFailure.Error.
            val jsonToResponse: JsonToEntityMapper<DocDetails> = JsonToDocDetailEntityMapper(
                isUnloadFullBarcode = settings.isUnloadFullBarcode,
                isUseSecondarySn = settings.isUseSecondarySn,
                isUseAlco = doc.template.isUseEgais
            )

            // No request is sent unless the license allows online exchange. The rejection is
            // thrown so it turns into a license failure below.
            if (licenseProvider.isAllowOnline()) {
                val callResult = executeCall(
                    restApi.getSelectedQtyGroupDocDetails(
                        token = QueryParams.getSession(token, deviceId),
                        docId = QueryParams.getDocId(doc.outID),
                        lastRequestAt = QueryParams.getLastRequestAt(doc.groupLastRequestDate)
                    )
                )
                when (callResult.isSuccess) {
                    true -> {
                        val remoteResponse = RemoteResponse<DocDetails>()
                        remoteResponse.isSuccess = callResult.isSuccess
                        remoteResponse.inputStream = callResult.inputStream
                        remoteResponse.headers = callResult.headers
                        // The response wrapper depends on the mapper kind and must fit ListRemoteResponse
                        val response: ListRemoteResponse<DocDetails> = when {
                            // The data-part mapper is checked first. Otherwise the entity wrapper
                            // is used, and the plain list wrapper is the last choice.
                            jsonToResponse is JsonToDataPartMapper<*> -> {
                                if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                                    throw Exception("Unknown assignable response")
                                }
                                EntityWithListRemoteResponse(remoteResponse, jsonToResponse) as ListRemoteResponse<DocDetails>
                            }
                            ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) ->
                                EntityRemoteResponse(
                                    exchangeFunction,
                                    remoteResponse,
                                    jsonToResponse as RemoteToEntityMapper<DocDetails>
                                ) as ListRemoteResponse<DocDetails>
                            ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) ->
                                ListRemoteResponse(exchangeFunction, remoteResponse, JsonListToListMapper(jsonToResponse))
                            else -> throw Exception("Unknown assignable response")
                        }
                        // A successful HTTP call can still give an unsuccessful response. Its own
                        // exception is rethrown, or a default RemoteException if it has none, so
                        // it reaches the catches below.
                        when (response.isSuccess) {
                            true -> Either.Right(response)
                            else -> throw response.exception ?: RemoteException(
                                exchangeFunction,
                                ERROR_DEFAULT_EXCEPTION_MESSAGE
                            )
                        }
                    }
                    false -> {
                        // If there is no error body, or parseException returns null, the failure
                        // falls back to a generic "Unparsed exception" RemoteException.
                        if (callResult.errorInputStream != null) {
                            throw parseException(
                                exchangeFunction,
                                callResult.errorInputStream as InputStream,
                                callResult.responseCode
                            ) ?: RemoteException(exchangeFunction, "Unparsed exception")
                        } else throw RemoteException(exchangeFunction, "Unparsed exception")
                    }
                }
            } else {
                throw AccessRejectedByLicenseForOnline()
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always reported as a network failure, whatever the connectivity state.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction,
                exception = e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports a network means the server itself is
            // unreachable. Without a network, it is reported as a connection failure.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exchangeFunction,
                    exception = e
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction,
                    exception = e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // This catch must stay before the Throwable catch. Otherwise handled server errors
            // would be reported as generic errors.
            Failure.MainFailure.RemoteFailure.HandledError(exchangeFunction, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(exchangeFunction, e).toLeft()
        }
    }
}
