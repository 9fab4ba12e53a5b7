package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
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

import java.net.ConnectException
import java.net.SocketTimeoutException

open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /**
     * Both settings and restApi must be assigned before any exchange call.
     */
    private lateinit var settings: RemoteServiceSettings
    private lateinit var restApi: RestApi


    /**
     * Requests the document rows for selection: runs the call, maps the response or the error,
     * and wraps any failure in a Left.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun getDocRowsSelect(
        login: String,
        password: String,
        docId: String
    ): Either<Failure, ListRemoteResponse<DocDetails>> {

        val function = ExchangeFunction.GET_DOC_ROWS_SELECT

        return try {
            // Reading settings here before it has been assigned throws
            // UninitializedPropertyAccessException, which the Throwable catch turns into an Error
            // failure.
            val mapper: JsonToEntityMapper<DocDetails> =
                JsonToDocDetailEntityMapper(
                    settings.isUnloadFullBarcode(),
                    settings.isUseSecondarySn(),
                    false
                )

            // The license check sits inside the try so its exception is turned into a license
            // failure below, and it runs before any network call is made.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            val execCallResult = executeCall(
                call = restApi.getDocDetails(
                    remoteSession = QueryParams.getSession(
                        login = login,
                        password = password
                    ),
                    operationType = QueryParams.getOperationType(OperationType.SELECT),
                    docId = QueryParams.getDocId(docId)
                )
            )

            if (execCallResult.isSuccess) {
                // Only the success flag, body stream and headers are carried into the mapped
                // response.
                val remoteResponse = RemoteResponse<DocDetails>().apply {
                    isSuccess = execCallResult.isSuccess
                    inputStream = execCallResult.inputStream
                    headers = execCallResult.headers
                }

                // The response type depends on the kind of mapper.
                val response: ListRemoteResponse<DocDetails> = if (mapper is JsonToDataPartMapper<*>) {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(
                        remoteResponse,
                        mapper as JsonToDataPartMapper<DocDetails>
                    ) as ListRemoteResponse<DocDetails>
                } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(
                        function,
                        remoteResponse,
                        mapper as RemoteToEntityMapper<DocDetails>
                    ) as ListRemoteResponse<DocDetails>
                } else {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper))
                }

                if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    // A failed mapped response rethrows its own exception, or a fallback
                    // RemoteException when it has none.
                    throw response.exception
                        ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // A missing error stream, or one that parseException cannot turn into an
                // exception, both end as RemoteException("Unparsed exception").
                execCallResult.errorInputStream?.let {
                    val parsedEx = parseException(
                        function = function,
                        error = it,
                        responseCode = execCallResult.responseCode
                    )
                    throw parsedEx ?: RemoteException(function, "Unparsed exception")
                } ?: throw RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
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

}
