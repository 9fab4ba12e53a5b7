package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBarcodeTemplateEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToSnTypeListMapper
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Wraps each exchange call in the same sequence: license check, request, typed wrapping of the
 * body, then mapping of every thrown error to a Left result.
 */
open class RestRemoteExchangeService : RemoteExchangeService {

    // <editor-fold defaultstate="collapsed" desc="Rest api properties">
    private lateinit var restApi: RestApi
    private val licenseProvider: LicenseProvider
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="SN types and barcode templates">
    override suspend fun getSnTypes(
        sn: String,
        userName: String
    ): Either<Failure, EntityRemoteResponse<List<SnTypeEntity>>> {
        val exchangeFunction = ExchangeFunction.GET_SN_TYPES
        try {
            val mapper = JsonToSnTypeListMapper()
            // The license is checked before the request, so no call goes out when online exchange
            // is not allowed; the throw is caught below as a license failure, not a remote error.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val response = executeCall(restApi.getSnTypes(QueryParams.getSession(sn, userName)))
            if (response.isSuccess) {
                // Data part mappers get a response that holds an entity with a list
                val entityResponse: EntityRemoteResponse<List<SnTypeEntity>> = if (mapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<List<SnTypeEntity>>().apply {
                        // Only the success flag, body stream and headers are carried over; the
                        // error stream and response code are not needed on the success path.
                        isSuccess = response.isSuccess
                        inputStream = response.inputStream
                        headers = response.headers
                    }
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<List<SnTypeEntity>>
                } else {
                    val remoteResponse = RemoteResponse<List<SnTypeEntity>>().apply {
                        isSuccess = response.isSuccess
                        inputStream = response.inputStream
                        headers = response.headers
                    }
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(exchangeFunction, remoteResponse, mapper)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(exchangeFunction, remoteResponse, JsonListToListMapper(mapper))
                            as EntityRemoteResponse<List<SnTypeEntity>>
                    }
                }
                if (entityResponse.isSuccess) {
                    return Either.Right(entityResponse)
                }
                // Wrapping can fail after a successful HTTP call; its exception is rethrown so the
                // catch blocks classify it, with a fixed message when none was recorded.
                throw entityResponse.exception
                    ?: RemoteException(exchangeFunction, "Неизвестная ошибка при обращении на сервер")
            } else {
                // A failed HTTP call is turned into an exception parsed from the error body when
                // there is one, otherwise a generic remote error; either way it goes through the
                // catch blocks.
                throw response.errorInputStream?.let {
                    parseException(exchangeFunction, it, response.responseCode)
                } ?: RemoteException(exchangeFunction, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exchangeFunction, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports a network means the server itself is
            // unreachable; without a network it counts as a connection failure, the same as a
            // timeout.
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(exchangeFunction, e).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exchangeFunction, e).toLeft()
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(exchangeFunction, e).toLeft()
        } catch (e: Throwable) {
            // This catch must stay last: anything not matched above, mapping errors included,
            // becomes a generic remote error, so nothing thrown inside the try escapes.
            return Failure.MainFailure.RemoteFailure.Error(exchangeFunction, e).toLeft()
        }
    }

    /**
     * Same flow and failure mapping as getSnTypes; a change to one usually belongs in both.
     */
    override suspend fun getBarcodeTemplates(
        sn: String,
        userName: String
    ): Either<Failure, EntityRemoteResponse<List<BarcodeTemplateEntity>>> {
        val exchangeFunction = ExchangeFunction.GET_BARCODE_TEMPLATES
        try {
            val mapper = JsonToBarcodeTemplateEntityMapper()
            // The license is checked before the request, so no call goes out when online exchange
            // is not allowed.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val response = executeCall(restApi.getBarcodeTemplates(QueryParams.getSession(sn, userName)))
            if (response.isSuccess) {
                // Data part mappers get a response that holds an entity with a list
                val entityResponse: EntityRemoteResponse<List<BarcodeTemplateEntity>> = if (mapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<List<BarcodeTemplateEntity>>().apply {
                        isSuccess = response.isSuccess
                        inputStream = response.inputStream
                        headers = response.headers
                    }
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<List<BarcodeTemplateEntity>>
                } else {
                    val remoteResponse = RemoteResponse<List<BarcodeTemplateEntity>>().apply {
                        isSuccess = response.isSuccess
                        inputStream = response.inputStream
                        headers = response.headers
                    }
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(exchangeFunction, remoteResponse, mapper)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(exchangeFunction, remoteResponse, JsonListToListMapper(mapper))
                            as EntityRemoteResponse<List<BarcodeTemplateEntity>>
                    }
                }
                if (entityResponse.isSuccess) {
                    return Either.Right(entityResponse)
                }
                throw entityResponse.exception
                    ?: RemoteException(exchangeFunction, "Неизвестная ошибка при обращении на сервер")
            } else {
                throw response.errorInputStream?.let {
                    parseException(exchangeFunction, it, response.responseCode)
                } ?: RemoteException(exchangeFunction, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exchangeFunction, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports a network means the server is
            // unreachable; otherwise it is a connection failure.
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(exchangeFunction, e).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exchangeFunction, e).toLeft()
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(exchangeFunction, e).toLeft()
        } catch (e: Throwable) {
            // This catch must stay last so that any error not matched above still comes back as a
            // Left.
            return Failure.MainFailure.RemoteFailure.Error(exchangeFunction, e).toLeft()
        }
    }

    // </editor-fold>
}
