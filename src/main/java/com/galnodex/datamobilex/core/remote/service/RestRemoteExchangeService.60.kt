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
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToFastAccessGeneralResultMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToStringMapper
import com.galnodex.datamobilex.domain.entities.FastAccessGeneralResult
import java.net.ConnectException
import java.net.SocketTimeoutException

// The fast-access document requests call the REST API, read the result or its error stream,
// and turn every outcome into an Either.
open class RestRemoteExchangeService constructor(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /**
     * restApi must be assigned before any exchange call. If it is not, the resulting access error
     * is caught below and returned as a generic Error.
     */
    private lateinit var restApi: RestApi

    /**
     * This returns the document answer as a plain string. Network, license and server errors come
     * back as Left.
     */
    override suspend fun fastAccessDoc(
        sn: String,
        userName: String,
        docOutId: String,
        barcode: String,
        fullBarcode: String
    ): Either<Failure, EntityRemoteResponse<String>> {
        // Every Failure built below carries this function, so callers can tell which exchange
        // failed.
        val function = ExchangeFunction.FAST_ACCESS_DOC
        try {
            val mapper: JsonToEntityMapper<String> = JsonToStringMapper()
            // The license is checked inside the try and before the request, so a rejected license
            // sends nothing and maps to the license failure instead of a remote error.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val callResult = executeCall(
                restApi.fastAccessDoc(
                    QueryParams.getSession(sn, userName),
                    QueryParams.getDocId(docOutId),
                    QueryParams.getBarcode(barcode),
                    QueryParams.getFullBarcode(fullBarcode)
                )
            )
            return if (callResult.isSuccess) {
                // isSuccess is always true on this branch. The stream and headers are handed over
                // unread, so the response object parses them later.
                val remoteResponse = RemoteResponse<String>().apply {
                    this.isSuccess = callResult.isSuccess
                    this.inputStream = callResult.inputStream
                    this.headers = callResult.headers
                }
                val rz = EntityRemoteResponse::class.java
                // The response type is picked by the mapper's kind. A JsonToDataPartMapper needs a
                // response class with a (RemoteResponse, JsonToDataPartMapper) constructor. Any
                // other mapper is wrapped together with the exchange function.
                @Suppress("USELESS_CAST") val response = when (mapper) {
                    is JsonToDataPartMapper<*> -> {
                        //Единственное требование при использовании вложенного модели и унаследования от класса EntityRemoteResponse - это конструктор с параметрами
                        // (RemoteResponse, JsonToDataPartMapper)
                        @Suppress("UNCHECKED_CAST") when {
                            rz.isAssignableFrom(EntityWithListRemoteResponse::class.java) -> EntityWithListRemoteResponse(remoteResponse, mapper)
                            else -> throw Exception("Unknown assignable response")
                        } as EntityRemoteResponse<String>
                    }
                    else -> when {
                        // rz is EntityRemoteResponse itself, and a class is always assignable from
                        // itself, so this check always holds and a plain mapper always yields an
                        // EntityRemoteResponse.
                        rz.isAssignableFrom(EntityRemoteResponse::class.java) -> EntityRemoteResponse(
                            function,
                            remoteResponse,
                            mapper as RemoteToEntityMapper<String>
                        )
                        @Suppress("UNCHECKED_CAST")
                        rz.isAssignableFrom(ListRemoteResponse::class.java) -> ListRemoteResponse<String, String>(
                            function,
                            remoteResponse,
                            JsonListToListMapper(mapper)
                        ) as EntityRemoteResponse<String>
                        else -> throw Exception("Unknown assignable response")
                    }
                }

                // A failed parse is thrown rather than returned, so it passes through the catch
                // blocks below and becomes a Left like every other error.
                if (response.isSuccess) Either.Right(response)
                else throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                // errorInputStream may be null and parseException may return null. In either case
                // the generic RemoteException below is thrown, so an HTTP error never returns
                // normally.
                callResult.errorInputStream?.run { parseException(function, this, callResult.responseCode)?.let { throw it } }
                throw RemoteException(function, "Unparsed exception")
            }
        } catch (licEx: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (timeEx: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, timeEx).toLeft()
        } catch (connEx: ConnectException) {
            // A refused connection counts as the server being unreachable only while the device
            // reports a network. Otherwise it is a local connectivity failure, the same as a
            // timeout.
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, connEx).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, connEx).toLeft()
        } catch (handledEx: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, handledEx).toLeft()
        } catch (t: Throwable) {
            // This last catch turns any other throwable into a generic Error. Because of it, the
            // method always returns an Either and never throws. More specific catches must stay
            // above it.
            return Failure.MainFailure.RemoteFailure.Error(function, t).toLeft()
        }
    }


    /**
     * This returns the same fast-access answer parsed into a FastAccessGeneralResult, with the
     * same failure mapping as fastAccessDoc.
     */
    override suspend fun fastAccessJsonDoc(
        sn: String,
        userName: String,
        docOutId: String,
        barcode: String,
        fullBarcode: String
    ): Either<Failure, EntityRemoteResponse<FastAccessGeneralResult>> {
        val function = ExchangeFunction.FAST_ACCESS_JSON_DOC
        try {
            val mapper: JsonToEntityMapper<FastAccessGeneralResult> = JsonToFastAccessGeneralResultMapper()
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            // This calls the same fastAccessDoc endpoint with the same query parameters as the
            // string variant. Only the mapper differs, so the body is parsed into a
            // FastAccessGeneralResult instead of a raw string.
            val callResult = executeCall(
                restApi.fastAccessDoc(
                    QueryParams.getSession(sn, userName),
                    QueryParams.getDocId(docOutId),
                    QueryParams.getBarcode(barcode),
                    QueryParams.getFullBarcode(fullBarcode)
                )
            )
            return if (callResult.isSuccess) {
                val remoteResponse = RemoteResponse<FastAccessGeneralResult>().apply {
                    this.isSuccess = callResult.isSuccess
                    this.inputStream = callResult.inputStream
                    this.headers = callResult.headers
                }
                val rz = EntityRemoteResponse::class.java
                @Suppress("USELESS_CAST") val response = when (mapper) {
                    is JsonToDataPartMapper<*> -> {
                        //Единственное требование при использовании вложенного модели и унаследования от класса EntityRemoteResponse - это конструктор с параметрами
                        // (RemoteResponse, JsonToDataPartMapper)
                        @Suppress("UNCHECKED_CAST") when {
                            rz.isAssignableFrom(EntityWithListRemoteResponse::class.java) -> EntityWithListRemoteResponse(remoteResponse, mapper)
                            else -> throw Exception("Unknown assignable response")
                        } as EntityRemoteResponse<FastAccessGeneralResult>
                    }

                    else -> when {
                        rz.isAssignableFrom(EntityRemoteResponse::class.java) -> EntityRemoteResponse(
                            function,
                            remoteResponse,
                            mapper as RemoteToEntityMapper<FastAccessGeneralResult>
                        )

                        @Suppress("UNCHECKED_CAST")
                        rz.isAssignableFrom(ListRemoteResponse::class.java) -> ListRemoteResponse<FastAccessGeneralResult, FastAccessGeneralResult>(
                            function,
                            remoteResponse,
                            JsonListToListMapper(mapper)
                        ) as EntityRemoteResponse<FastAccessGeneralResult>

                        else -> throw Exception("Unknown assignable response")
                    }
                }

                if (response.isSuccess) Either.Right(response)
                else throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                callResult.errorInputStream?.run { parseException(function, this, callResult.responseCode)?.let { throw it } }
                throw RemoteException(function, "Unparsed exception")
            }
        } catch (licEx: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (timeEx: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, timeEx).toLeft()
        } catch (connEx: ConnectException) {
            return if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, connEx).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, connEx).toLeft()
        } catch (handledEx: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, handledEx).toLeft()
        } catch (t: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, t).toLeft()
        }
    }

}
