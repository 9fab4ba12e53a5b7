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
     * Must be assigned before any request. Reading it earlier throws inside the try, and the
     * catch-all returns that as an Error Left.
     */
    private lateinit var restApi: RestApi
    private lateinit var settings: RemoteServiceSettings

    // Requests the document rows of an insert operation; every failure is returned as Left.
    override suspend fun getDocRowsInsert(
        sessionId: String,
        deviceId: String,
        docId: String
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        val function = ExchangeFunction.GET_DOC_ROWS_INSERT
        return try {
            // Order by mark is always off for this function. Only the barcode and serial-number
            // options come from settings.
            @Suppress("SpellCheckingInspection") val jsonToEntityMapper: JsonToEntityMapper =
                JsonToDocDetailEntityMapper(
                    unloadFullBarcode = settings.isUnloadFullBarcode(),
                    useSecondarySn = settings.isUseSecondarySn(),
                    useOrderByMark = false
                )

            // Checked inside the try so that the license exception is caught below and returned as
            // the license Left; no request is sent when online exchange is not allowed.
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()

            // The request carries the session and device, operation type INSERT and the document
            // id.
            val result = with(restApi) {
                executeCall(
                    getDocDetails(
                        QueryParams.getSession(sessionId, deviceId),
                        QueryParams.getOperationType(OperationType.INSERT),
                        QueryParams.getDocId(docId)
                    )
                )
            }

            val response: ListRemoteResponse<DocDetails> = if (result.isSuccess) {
                // The response shape follows the mapper type. A JsonToDataPartMapper gets an
                // EntityWithListRemoteResponse; any other mapper gets a plain list response.
                if (jsonToEntityMapper is JsonToDataPartMapper) {
                    val responseData = RemoteResponse<DocDetails>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse<DocDetails>(
                        responseData = responseData,
                        dataPartJsonToEntityMapper = jsonToEntityMapper
                    ) as ListRemoteResponse<DocDetails>

                } else {
                    if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(
                            exchangeFunction = function,
                            responseData = RemoteResponse<DocDetails>().apply {
                                isSuccess = result.isSuccess
                                inputStream = result.inputStream
                                headers = result.headers
                            },
                            jsonToEntityMapper = jsonToEntityMapper
                        ) as ListRemoteResponse<DocDetails>

                    } else if (ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        ListRemoteResponse(
                            exchangeFunction = function,
                            responseData = RemoteResponse<DocDetails>().apply {
                                isSuccess = result.isSuccess
                                inputStream = result.inputStream
                                headers = result.headers
                            },
                            jsonListToListMapper = JsonListToListMapper(jsonToEntityMapper)
                        )

                    } else {
                        throw Exception("Unknown assignable response")
                    }
                }

            } else {
                // A failed call is turned into an exception and thrown, so that the catch blocks
                // below map it. The error body is parsed when present; otherwise a generic
                // RemoteException is used.
                throw result.errorInputStream?.let { error ->
                    parseException(
                        function = function,
                        error = error,
                        responseCode = result.responseCode
                    )

                } ?: RemoteException(function, "Unparsed exception")
            }

            // A successful call can still produce an unsuccessful response. Its own exception is
            // thrown, or a generic RemoteException if it has none, so this case also ends as Left.
            if (response.isSuccess) {
                Either.Right(response)

            } else throw (response.exception ?: RemoteException(
                exchangeFunction = function,
                description = "Неизвестная ошибка при обращении на сервер"
            ))

        } catch (online: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()

        } catch (socket: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction = function,
                error = socket
            ).toLeft()

        } catch (connect: ConnectException) {
            //ConnectException - Не удалось подключиться к хосту
            //Instancing of error NetworkConnectionFailure or RemoteServerUnreachable depending on network state
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exchangeFunction = function,
                    error = connect
                ).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction = function,
                error = connect
            ).toLeft()

        } catch (toRemote: HandledRemoteException) {
            // This clause must stay above the Throwable clause. Kotlin tries catch clauses in
            // order, so moving it down would turn handled server errors into generic Error
            // failures.
            Failure.MainFailure.RemoteFailure.HandledError(
                exchangeFunction = function,
                error = toRemote
            ).toLeft()

        } catch (all: Throwable) {
            // Any other Throwable, including a failure in parsing or mapping, becomes a generic
            // Error Left, so this method never throws to the caller.
            Failure.MainFailure.RemoteFailure.Error(function, all).toLeft()
        }
    }

}
