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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToFastAccessGeneralResultMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToStringMapper
import com.galnodex.datamobilex.domain.entities.FastAccessGeneralResult
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Each exchange call checks the license, runs the REST call, wraps the body in a response object
 * and turns every failure into a Left. Nothing is thrown to the caller, because the last catch
 * takes any Throwable.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /**
     * This must be set before the first call. Reading it unset throws
     * UninitializedPropertyAccessException inside the try, which is returned as
     * RemoteFailure.Error.
     */
    private lateinit var restApi: RestApi

    override suspend fun fastAccessJsonTypical(
        sn: String?,
        userName: String?,
        barcode: String?,
        fullBarcode: String?,
    ): Either<Failure, EntityRemoteResponse<FastAccessGeneralResult>> {
        // The function tag goes into every remote failure so callers can tell which exchange
        // failed.
        val function = ExchangeFunction.FAST_ACCESS_JSON_TYPICAL
        try {
            val mapper: JsonToEntityMapper<FastAccessGeneralResult> = JsonToFastAccessGeneralResultMapper()
            // The check sits inside the try so its exception is caught below and becomes a License
            // failure rather than a remote one. No request is sent when online access is not
            // allowed.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val executeResult = executeCall(
                restApi.fastAccessTypical(
                    QueryParams.getSession(sn, userName),
                    QueryParams.getBarcode(barcode),
                    QueryParams.getFullBarcode(fullBarcode)
                )
            )
            return if (executeResult.isSuccess) {
                val remoteResponse: EntityRemoteResponse<FastAccessGeneralResult> = when (mapper) {
                    is JsonToDataPartMapper<*> -> {
                        // The stream and headers are handed from the call result to the response
                        // object, which the mapper then works on.
                        val data = RemoteResponse<FastAccessGeneralResult>().apply {
                            isSuccess = executeResult.isSuccess
                            inputStream = executeResult.inputStream
                            headers = executeResult.headers
                        }
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        @Suppress("UNCHECKED_CAST")
                        EntityWithListRemoteResponse(data, mapper) as EntityRemoteResponse<FastAccessGeneralResult>
                    }
                    else -> {
                        val remoteData = RemoteResponse<FastAccessGeneralResult>().apply {
                            isSuccess = executeResult.isSuccess
                            inputStream = executeResult.inputStream
                            headers = executeResult.headers
                        }
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            EntityRemoteResponse(function, remoteData, mapper)
                        } else {
                            if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            @Suppress("UNCHECKED_CAST")
                            ListRemoteResponse(function, remoteData, JsonListToListMapper(mapper)) as EntityRemoteResponse<FastAccessGeneralResult>
                        }
                    }
                }
                if (remoteResponse.isSuccess) {
                    Either.Right(remoteResponse)
                } else {
                    // The call succeeded but the wrapped response reports failure. Its own
                    // exception is rethrown, or a default RemoteException if it has none, so it
                    // takes the same catch path as other errors.
                    throw remoteResponse.exception
                        ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // The HTTP call failed. If there is an error body, it is parsed together with the
                // response code into an exception. Without a body, a generic RemoteException is
                // used. Either one is thrown only so the catch clauses below map it to a Left.
                throw executeResult.errorInputStream?.let {
                    parseException(function, it, executeResult.responseCode)
                } ?: RemoteException(function, "Unparsed exception")
            }
        } catch (error: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (error: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, error).toLeft()
        } catch (error: ConnectException) {
            // A refused connection while the device reports a network means the server is
            // unreachable. Without a network, it is reported as a plain connection failure.
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, error).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, error).toLeft()
        } catch (error: HandledRemoteException) {
            // This catch must stay above the Throwable catch, or handled server errors would come
            // back as generic errors.
            return Failure.MainFailure.RemoteFailure.HandledError(function, error).toLeft()
        } catch (error: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, error).toLeft()
        }
    }

    override suspend fun getCrptToken(
        sn: String?,
        userName: String?
    ): Either<Failure, EntityRemoteResponse<String>> {
        val function = ExchangeFunction.GET_CRPT_TOKEN
        try {
            val mapper: JsonToEntityMapper<String> = JsonToStringMapper()
            // Same license rule as fastAccessJsonTypical: no request is sent and a License failure
            // is returned.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val executeResult = executeCall(
                restApi.getCrptToken(
                    QueryParams.getSession(sn, userName)
                )
            )
            return if (executeResult.isSuccess) {
                val remoteResponse: EntityRemoteResponse<String> = when (mapper) {
                    is JsonToDataPartMapper<*> -> {
                        val data = RemoteResponse<String>().apply {
                            isSuccess = executeResult.isSuccess
                            inputStream = executeResult.inputStream
                            headers = executeResult.headers
                        }
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        @Suppress("UNCHECKED_CAST")
                        EntityWithListRemoteResponse(data, mapper) as EntityRemoteResponse<String>
                    }
                    else -> {
                        val remoteData = RemoteResponse<String>().apply {
                            isSuccess = executeResult.isSuccess
                            inputStream = executeResult.inputStream
                            headers = executeResult.headers
                        }
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            EntityRemoteResponse(function, remoteData, mapper)
                        } else {
                            if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            @Suppress("UNCHECKED_CAST")
                            ListRemoteResponse(function, remoteData, JsonListToListMapper(mapper)) as EntityRemoteResponse<String>
                        }
                    }
                }
                if (remoteResponse.isSuccess) {
                    Either.Right(remoteResponse)
                } else {
                    throw remoteResponse.exception
                        ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // Same error handling as fastAccessJsonTypical: the error body is parsed with the
                // response code, or a generic exception is used, and then mapped by the catches
                // below.
                throw executeResult.errorInputStream?.let {
                    parseException(function, it, executeResult.responseCode)
                } ?: RemoteException(function, "Unparsed exception")
            }
        } catch (error: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (error: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, error).toLeft()
        } catch (error: ConnectException) {
            // Same split as above: server unreachable when the device has a network, otherwise a
            // connection failure.
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, error).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, error).toLeft()
        } catch (error: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, error).toLeft()
        } catch (error: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, error).toLeft()
        }
    }

}
