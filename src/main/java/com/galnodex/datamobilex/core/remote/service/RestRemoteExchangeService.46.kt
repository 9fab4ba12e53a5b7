package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonDocDetailToDocTaskEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocDetailEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Online exchange over REST, gated by the license. Each call returns Right with a lazily mapped
 * response, or Left with a Failure.
 */
open class RestRemoteExchangeService(
    licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /**
     * REST API интерфейс
     */
    private lateinit var restApi: RestApi

    /**
     * Провайдер лицензии
     */
    private val licenseProvider: LicenseProvider = licenseProvider

    /**
     * Получения состава ячейки хранения на удаленном сервере
     */
    override suspend fun getCellContent(
        sn: String, userName: String, barcode: String, docId: String
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        // This tag goes into every failure and wrapper so callers can tell which exchange failed.
        val function = ExchangeFunction.GET_CELL_CONTENT

        try {
            val jsonEntityMapper: JsonToEntityMapper = JsonToDocDetailEntityMapper(false, false, false)

            // The license check sits inside the try so that AccessRejectedByLicenseForOnline
            // reaches its own catch and becomes a license failure, not a generic error. When
            // online exchange is not allowed, no request is sent.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            val executeCallResult = executeCall(
                restApi.getCellContent(
                    session = QueryParams.getSession(sn, userName),
                    cellQRCode = QueryParams.getCellBarcode(barcode),
                    docId = QueryParams.getDocId(docId)
                )
            )

            if (executeCallResult.isSuccess) {
                var response: ListRemoteResponse<DocDetails>

                // The mapper's type chooses the wrapper. A JsonToDataPartMapper gets
                // EntityWithListRemoteResponse; any other mapper goes through the class checks
                // below.
                if (jsonEntityMapper is JsonToDataPartMapper) {
                    response = with(RemoteResponse<DocDetails>()) {
                        isSuccess = executeCallResult.isSuccess
                        inputStream = executeCallResult.inputStream
                        headers = executeCallResult.headers
                        if (ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            EntityWithListRemoteResponse<DocDetails>(this, jsonEntityMapper) as ListRemoteResponse<DocDetails>
                        } else {
                            throw Exception("Unknown assignable response")
                        }
                    }
                } else {
                    response = with(RemoteResponse<DocDetails>()) {
                        isSuccess = executeCallResult.isSuccess
                        inputStream = executeCallResult.inputStream
                        headers = executeCallResult.headers
                        if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java))
                            EntityRemoteResponse<DocDetails>(function,
                                this,
                                jsonEntityMapper as RemoteToEntityMapper) as ListRemoteResponse<DocDetails>
                        else if (ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            // JsonListToListMapper applies the per-entity mapper to each element
                            // of a JSON list.
                            ListRemoteResponse<DocDetails>(function, this, JsonListToListMapper(jsonEntityMapper))
                        }
                        else {
                            throw Exception("Unknown assignable response")
                        }
                    }
                }

                // This reads the wrapper's own success state, not the HTTP result copied in above.
                return if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    // A wrapper that reports failure is rethrown into the same catch chain. A
                    // HandledRemoteException becomes HandledError and anything else becomes Error.
                    // Without its own exception, a RemoteException carrying this function is used.
                    throw (response.exception ?: RemoteException(
                        function, "Неизвестная ошибка при обращении на сервер"
                    ))
                }
            } else {
                // The error body is parsed only when the error stream is present. A null stream or
                // a null parse result falls back to "Unparsed exception".
                val exception: Exception? = executeCallResult.errorInputStream?.let {
                    parseException(function, it, executeCallResult.responseCode)
                }
                throw (exception ?: RemoteException(function, "Unparsed exception"))
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is reported the same way as having no network connection.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection is split by device state. With the network up it counts as
            // server unreachable, and without it as a connection failure.
            val networkManager = getNetworkManager()
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    /**
     * Получения состава тары на удаленном сервере
     */
    override suspend fun getTareContent(
        sn: String, userName: String, barcode: String, docId: String
    ): Either<Failure, ListRemoteResponse<BaseTaskEntity>> {
        val function = ExchangeFunction.GET_TARE_CONTENT
        try {
            // Its type decides the response wrapper below, just as in getCellContent.
            val jsonEntityMapper: JsonToEntityMapper = JsonDocDetailToDocTaskEntityMapper(false)

            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            // Request parameters and the whole error mapping match getCellContent. Only the mapper
            // differs, producing BaseTaskEntity items.
            val executeCallResult = executeCall(
                restApi.getCellContent(
                    session = QueryParams.getSession(sn, userName),
                    cellQRCode = QueryParams.getCellBarcode(barcode),
                    docId = QueryParams.getDocId(docId)
                )
            )
            if (executeCallResult.isSuccess) {
                var response: ListRemoteResponse<BaseTaskEntity>

                if (jsonEntityMapper is JsonToDataPartMapper) {
                    response = with(RemoteResponse<BaseTaskEntity>()) {
                        isSuccess = executeCallResult.isSuccess
                        inputStream = executeCallResult.inputStream
                        headers = executeCallResult.headers
                        if (ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            EntityWithListRemoteResponse<BaseTaskEntity>(this, jsonEntityMapper) as ListRemoteResponse<BaseTaskEntity>
                        } else {
                            throw Exception("Unknown assignable response")
                        }
                    }
                } else {
                    response = with(RemoteResponse<BaseTaskEntity>()) {
                        isSuccess = executeCallResult.isSuccess
                        inputStream = executeCallResult.inputStream
                        headers = executeCallResult.headers
                        if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java))
                            EntityRemoteResponse<BaseTaskEntity>(function,
                                this,
                                jsonEntityMapper as RemoteToEntityMapper) as ListRemoteResponse<BaseTaskEntity>
                        else if (ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            ListRemoteResponse<BaseTaskEntity>(function, this, JsonListToListMapper(jsonEntityMapper))
                        }
                        else {
                            throw Exception("Unknown assignable response")
                        }
                    }
                }

                return if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    throw (response.exception ?: RemoteException(
                        function, "Неизвестная ошибка при обращении на сервер"
                    ))
                }
            } else {
                val exception: Exception? = executeCallResult.errorInputStream?.let {
                    parseException(function, it, executeCallResult.responseCode)
                }
                throw (exception ?: RemoteException(function, "Unparsed exception"))
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            val networkManager = getNetworkManager()
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }
}
