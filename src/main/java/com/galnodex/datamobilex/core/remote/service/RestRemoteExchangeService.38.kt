package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocStateIdRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.UpdateBarcodeRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBarcodeEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBooleanMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Online exchange over REST. Each call first checks the online licence, then runs the request and
 * returns every outcome as Either. Failures are turned into Failure values and are not propagated
 * to the caller.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /**
     * Must be assigned before any call. If it is not, the access throws inside the try block and
     * comes back as RemoteFailure.Error.
     */
    private lateinit var restApi: RestApi

    /**
     * Установить DocState документу
     */
    override suspend fun setDocStatus(
        sn: String,
        userName: String,
        docId: String,
        status: DocState.DocStatus
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val function = ExchangeFunction.SET_DOC_STATUS

        try {
            val mapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()

            // The check sits inside try so that a refused licence reaches the first catch and
            // becomes a Left. No request is sent in that case.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            val callResult = executeCall(
                restApi.setDocState(
                    QueryParams.getSession(sn, userName),
                    DocStateIdRequest(docId, status.value.toString())
                )
            )

            if (callResult.isSuccess) {
                // Data-part mappers get a response with an embedded list, all others an entity response
                val response: EntityRemoteResponse<Boolean> = if (mapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<Boolean>().apply {
                        isSuccess = callResult.isSuccess
                        inputStream = callResult.inputStream
                        headers = callResult.headers
                    }
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<Boolean>
                } else {
                    val remoteResponse = RemoteResponse<Boolean>().apply {
                        isSuccess = callResult.isSuccess
                        inputStream = callResult.inputStream
                        headers = callResult.headers
                    }
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, remoteResponse, mapper)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(
                            function,
                            remoteResponse,
                            JsonListToListMapper(mapper)
                        ) as EntityRemoteResponse<Boolean>
                    }
                }

                // If the wrapped response reports failure, its own exception is rethrown. When it
                // has none, a generic RemoteException is thrown instead. Either way the catch
                // blocks below turn it into a Failure.
                return if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    throw response.exception
                        ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // A failed call carries its details in the error stream, and parseException builds
                // the exception from that stream and the response code. With no error stream, a
                // generic RemoteException is thrown.
                val exception = callResult.errorInputStream?.let {
                    parseException(
                        function,
                        it,
                        callResult.responseCode
                    )
                }

                throw (exception ?: RemoteException(function, "Unparsed exception"))
            }
        } catch (ex: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: ConnectException) {
            // A refused connection while the device reports a network means the server itself is
            // unreachable. Without a network, it is reported as a connection failure, the same way
            // as a timeout.
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
            }
        } catch (ex: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (t: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, t).toLeft()
        }
    }

    /**
     * Загрузить обновление штрихкода для артикула
     */
    override suspend fun updateBarcode(
        sn: String,
        userName: String,
        artId: String,
        barcode: Barcode
    ): Either<Failure, EntityRemoteResponse<Barcode>> {
        val function = ExchangeFunction.UPDATE_BARCODE

        try {
            val mapper: JsonToEntityMapper<Barcode> = JsonToBarcodeEntityMapper()

            // Same as in setDocStatus: a refused licence returns a Left and sends no request.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            val callResult = executeCall(
                restApi.updateBarcode(
                    QueryParams.getSession(sn, userName),
                    UpdateBarcodeRequest(artId, barcode)
                )
            )

            if (callResult.isSuccess) {
                // Data-part mappers get a response with an embedded list, all others an entity response
                val response: EntityRemoteResponse<Barcode> = if (mapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<Barcode>().apply {
                        isSuccess = callResult.isSuccess
                        inputStream = callResult.inputStream
                        headers = callResult.headers
                    }
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<Barcode>
                } else {
                    val remoteResponse = RemoteResponse<Barcode>().apply {
                        isSuccess = callResult.isSuccess
                        inputStream = callResult.inputStream
                        headers = callResult.headers
                    }
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, remoteResponse, mapper)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(
                            function,
                            remoteResponse,
                            JsonListToListMapper(mapper)
                        ) as EntityRemoteResponse<Barcode>
                    }
                }

                // The same rethrow as in setDocStatus, so mapping and server errors reach the
                // catch blocks below.
                return if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    throw response.exception
                        ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // With no error stream, the fallback RemoteException is reported as
                // RemoteFailure.Error.
                val exception = callResult.errorInputStream?.let {
                    parseException(
                        function,
                        it,
                        callResult.responseCode
                    )
                }

                throw (exception ?: RemoteException(function, "Unparsed exception"))
            }
        } catch (ex: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: ConnectException) {
            // The same split as in setDocStatus: with a network present it means the server is
            // unreachable, and without one it is a connection failure.
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
            }
        } catch (ex: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (t: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, t).toLeft()
        }
    }
}
