package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.SetDocWarehouseRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.StringDataRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBooleanMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Remote exchange over REST. Every call returns Either: Right holds the mapped server reply, Left
 * holds a Failure. Exceptions never leave these methods.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /** Интерфейс для выполнения запросов к серверу Rest. */
    private lateinit var restApi: RestApi

    /** Установить клиента документа. */
    override suspend fun setDocClient(
        sn: String,
        userName: String,
        docOutId: String,
        client: Client
    ): Either<Failure, EntityRemoteResponse<Boolean>> =
        try {
            val function = ExchangeFunction.SET_DOC_CLIENT
            val jsonMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
            // The license check runs before any request, so a rejected license never reaches the
            // network. The throw is caught below and becomes a license failure, not a remote one.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            // The client is sent as a generic string update: its id goes in value, and object_id
            // names the field being set.
            val callResult = executeCall(restApi.setDocClient(
                queryParams = QueryParams.getSession(sn, userName),
                requestBody = StringDataRequest(
                    docId = docOutId,
                    value = client.id,
                    object_id = "client_id"
                )
            ))
            if (callResult.isSuccess) {
                val response: EntityRemoteResponse<Boolean> =
                    if (jsonMapper is JsonToDataPartMapper<*>) {
                        // This guards the cast at the end of the branch. If the list response were
                        // not a subtype, the generic exception would be caught by the Throwable
                        // handler as an Error failure.
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                            throw Exception("Unknown assignable response")
                        EntityWithListRemoteResponse(
                            RemoteResponse().apply {
                                // Inside this branch isSuccess is always true. The mapped response
                                // can still report failure after parsing the body.
                                isSuccess = callResult.isSuccess
                                inputStream = callResult.inputStream
                                headers = callResult.headers
                            },
                            jsonMapper
                        ) as EntityRemoteResponse<Boolean>
                    } else {
                        EntityRemoteResponse(
                            function,
                            RemoteResponse().apply {
                                isSuccess = callResult.isSuccess
                                inputStream = callResult.inputStream
                                headers = callResult.headers
                            },
                            jsonMapper
                        )
                    }
                // A reply that arrives but fails mapping is thrown. Its own exception is used, or
                // a generic RemoteException if it has none.
                if (response.isSuccess) Either.Right(response)
                else throw response.exception
                    ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                // The server's error body is parsed into an exception when present
                val errorInputStream = callResult.errorInputStream
                // The error body is parsed only when present. A missing body, or a parse result of
                // null, falls back to "Unparsed exception".
                throw (if (errorInputStream != null)
                    parseException(function, errorInputStream, callResult.responseCode)
                else null) ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always a network failure, whatever the connectivity state.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(ExchangeFunction.SET_DOC_CLIENT, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device is online means the server is unreachable.
            // Offline, it is a network failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(ExchangeFunction.SET_DOC_CLIENT, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(ExchangeFunction.SET_DOC_CLIENT, e).toLeft()
        } catch (e: HandledRemoteException) {
            // HandledRemoteException must stay above the Throwable catch, or it would be reported
            // as a generic Error.
            Failure.MainFailure.RemoteFailure.HandledError(ExchangeFunction.SET_DOC_CLIENT, e).toLeft()
        } catch (e: Throwable) {
            // This includes access to restApi before it is assigned, which throws
            // UninitializedPropertyAccessException.
            Failure.MainFailure.RemoteFailure.Error(ExchangeFunction.SET_DOC_CLIENT, e).toLeft()
        }

    /** Установить склад документа заданного типа. */
    override suspend fun setDocWarehouse(
        sn: String,
        userName: String,
        docOutId: String,
        warehouse: WarehouseEntity,
        warehouseType: WarehouseType
    ): Either<Failure, EntityRemoteResponse<Boolean>> =
        try {
            val function = ExchangeFunction.SET_DOC_WAREHOUSE
            val jsonMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            // Same flow as setDocClient. Only the request body and the function tag differ: the
            // whole warehouse entity and its type are sent.
            val callResult = executeCall(restApi.setDocWarehouse(
                queryParams = QueryParams.getSession(sn, userName),
                requestBody = SetDocWarehouseRequest(
                    docId = docOutId,
                    warehouse = warehouse,
                    whType = warehouseType
                )
            ))
            if (callResult.isSuccess) {
                val response: EntityRemoteResponse<Boolean> =
                    if (jsonMapper is JsonToDataPartMapper<*>) {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                            throw Exception("Unknown assignable response")
                        EntityWithListRemoteResponse(
                            RemoteResponse().apply {
                                isSuccess = callResult.isSuccess
                                inputStream = callResult.inputStream
                                headers = callResult.headers
                            },
                            jsonMapper
                        ) as EntityRemoteResponse<Boolean>
                    } else {
                        EntityRemoteResponse(
                            function,
                            RemoteResponse().apply {
                                isSuccess = callResult.isSuccess
                                inputStream = callResult.inputStream
                                headers = callResult.headers
                            },
                            jsonMapper
                        )
                    }
                if (response.isSuccess) Either.Right(response)
                else throw response.exception
                    ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                // The server's error body is parsed into an exception when present
                val errorInputStream = callResult.errorInputStream
                throw (if (errorInputStream != null)
                    parseException(function, errorInputStream, callResult.responseCode)
                else null) ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(ExchangeFunction.SET_DOC_WAREHOUSE, e).toLeft()
        } catch (e: ConnectException) {
            // Online but refused means the server is unreachable. Offline, it is a network
            // failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(ExchangeFunction.SET_DOC_WAREHOUSE, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(ExchangeFunction.SET_DOC_WAREHOUSE, e).toLeft()
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(ExchangeFunction.SET_DOC_WAREHOUSE, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(ExchangeFunction.SET_DOC_WAREHOUSE, e).toLeft()
        }
}
