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

// Custom fast-access exchanges: call the REST API, map the response or the error, and turn
// every failure into a left Either.
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    private lateinit var restApi: RestApi

    //region ================== API Methods ==================

    override suspend fun fastAccessCustom(
        sn: String,
        userName: String,
        function: String,
        barcode: String,
        fullBarcode: String
    ): Either<Failure, EntityRemoteResponse<String>> {
        // exFunc tags the Left failures built in the catch blocks and RemoteException from an
        // unsuccessful mapped response; responseFunc tags the response and the parsed server
        // error. Both hold the same exchange function here.
        val exFunc = ExchangeFunction.FAST_ACCESS_CUSTOM
        return try {
            val responseFunc = ExchangeFunction.FAST_ACCESS_CUSTOM
            val mapper: JsonToEntityMapper<String> = JsonToStringMapper()
            // The license check runs before any request is built, so a device without online
            // rights never calls the server. The catch below turns it into the license failure.
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()
            val call = restApi.fastAccessCustom(
                function = function,
                session = QueryParams.getSession(sn, userName),
                barcode = QueryParams.getBarcode(barcode),
                fullBarcodeData = QueryParams.getFullBarcode(fullBarcode),
            )
            // The raw call result carries the success flag, body stream, headers, error stream and
            // response code that the steps below read.
            val callRes = executeCall(call)
            if (callRes.isSuccess) {
                val remResp: EntityRemoteResponse<String> =
                    if (mapper is JsonToDataPartMapper) {
                        // This branch is taken only for a JsonToDataPartMapper. If
                        // EntityWithListRemoteResponse were not an EntityRemoteResponse, the
                        // thrown Exception would end as a generic Error failure.
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(
                                EntityWithListRemoteResponse::class.java
                            )
                        ) throw Exception("Unknown assignable response")
                        EntityWithListRemoteResponse(
                            RemoteResponse<String>().apply {
                                // The wrapper gets the raw call's success flag, body stream and
                                // headers. A new field on the raw result is not passed on unless
                                // it is copied here and in the branches below.
                                this.isSuccess = callRes.isSuccess
                                this.inputStream = callRes.inputStream
                                this.headers = callRes.headers
                            },
                            mapper
                        ) as EntityRemoteResponse<String>
                    } else when {
                        // A class is always assignable from itself, so this branch is taken
                        // whenever the mapper is not a JsonToDataPartMapper.
                        EntityRemoteResponse::class.java.isAssignableFrom(
                            EntityRemoteResponse::class.java
                        ) -> EntityRemoteResponse(
                            responseFunc, RemoteResponse<String>().apply {
                                this.isSuccess = callRes.isSuccess
                                this.inputStream = callRes.inputStream
                                this.headers = callRes.headers
                            }, mapper
                        )
                        EntityRemoteResponse::class.java.isAssignableFrom(
                            ListRemoteResponse::class.java
                        ) -> ListRemoteResponse(responseFunc, RemoteResponse<String>().apply {
                            this.isSuccess = callRes.isSuccess
                            this.inputStream = callRes.inputStream
                            this.headers = callRes.headers
                        }, JsonListToListMapper(mapper)) as EntityRemoteResponse<String>
                        else -> throw Exception("Unknown assignable response")
                    }
                // The mapped response has its own success flag. When it is false, its stored
                // exception is thrown, or a generic RemoteException if none is set, so the catch
                // blocks still produce a Left.
                if (remResp.isSuccess)
                    return Either.Right(remResp)
                else
                    throw remResp.exception ?: RemoteException(
                        exchangeFunction = exFunc,
                        msg = "Неизвестная ошибка при обращении на сервер"
                    )
            } else
                throw callRes.errorInputStream?.let {
                    // The server error body is parsed together with the HTTP response code. With
                    // no error stream, the generic "Unparsed exception" is thrown instead.
                    parseException(
                        responseFunc,
                        it,
                        callRes.responseCode
                    )
                } ?: RemoteException(
                    exchangeFunction = responseFunc,
                    msg = "Unparsed exception"
                )
        } catch (e: AccessRejectedByLicenseForOnline) {
            // The license failure carries no exchange function or cause.
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout counts as a network connection failure, not as an unreachable server.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction = exFunc,
                cause = e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports a network means the server is down or
            // unreachable. Without a network it is reported as a connection failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exchangeFunction = exFunc,
                    cause = e
                ).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction = exFunc,
                    cause = e
                ).toLeft()
        } catch (e: HandledRemoteException) {
            // This catch must stay before Throwable, or handled server errors would be reported as
            // generic errors.
            Failure.MainFailure.RemoteFailure.HandledError(
                exchangeFunction = exFunc,
                cause = e
            ).toLeft()
        } catch (e: Throwable) {
            // This catches everything else, including the "Unknown assignable response" exceptions
            // and an uninitialised restApi. Coroutine cancellation thrown inside the try also ends
            // here as an Error, not as a rethrow.
            Failure.MainFailure.RemoteFailure.Error(
                exchangeFunction = exFunc,
                cause = e
            ).toLeft()
        }
    }

    // Uses the same endpoint as fastAccessCustom, but maps the body to a FastAccessGeneralResult.
    override suspend fun fastAccessJsonCustom(
        sn: String,
        userName: String,
        function: String,
        barcode: String,
        fullBarcode: String
    ): Either<Failure, EntityRemoteResponse<FastAccessGeneralResult>> {
        // Same flow as fastAccessCustom. Only the exchange function and the mapper differ, so a
        // change to one method usually belongs in both.
        val exFunc = ExchangeFunction.FAST_ACCESS_JSON_CUSTOM
        return try {
            val responseFunc = ExchangeFunction.FAST_ACCESS_JSON_CUSTOM
            // This mapper turns the response body into a FastAccessGeneralResult instead of a
            // plain string.
            val mapper: JsonToEntityMapper<FastAccessGeneralResult> = JsonToFastAccessGeneralResultMapper()
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()
            // This is the same REST endpoint as fastAccessCustom with identical query parameters.
            val call = restApi.fastAccessCustom(
                function = function,
                session = QueryParams.getSession(sn, userName),
                barcode = QueryParams.getBarcode(barcode),
                fullBarcodeData = QueryParams.getFullBarcode(fullBarcode),
            )
            val callRes = executeCall(call)
            if (callRes.isSuccess) {
                val remResp: EntityRemoteResponse<FastAccessGeneralResult> =
                    if (mapper is JsonToDataPartMapper) {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(
                                EntityWithListRemoteResponse::class.java
                            )
                        ) throw Exception("Unknown assignable response")
                        EntityWithListRemoteResponse(
                            RemoteResponse<FastAccessGeneralResult>().apply {
                                this.isSuccess = callRes.isSuccess
                                this.inputStream = callRes.inputStream
                                this.headers = callRes.headers
                            },
                            mapper
                        ) as EntityRemoteResponse<FastAccessGeneralResult>
                    } else when {
                        EntityRemoteResponse::class.java.isAssignableFrom(
                            EntityRemoteResponse::class.java
                        ) -> EntityRemoteResponse(
                            responseFunc, RemoteResponse<FastAccessGeneralResult>().apply {
                                this.isSuccess = callRes.isSuccess
                                this.inputStream = callRes.inputStream
                                this.headers = callRes.headers
                            }, mapper
                        )
                        EntityRemoteResponse::class.java.isAssignableFrom(
                            ListRemoteResponse::class.java
                        ) -> ListRemoteResponse(responseFunc, RemoteResponse<FastAccessGeneralResult>().apply {
                            this.isSuccess = callRes.isSuccess
                            this.inputStream = callRes.inputStream
                            this.headers = callRes.headers
                        }, JsonListToListMapper(mapper)) as EntityRemoteResponse<FastAccessGeneralResult>
                        else -> throw Exception("Unknown assignable response")
                    }
                if (remResp.isSuccess)
                    return Either.Right(remResp)
                else
                    throw remResp.exception ?: RemoteException(
                        exchangeFunction = exFunc,
                        msg = "Неизвестная ошибка при обращении на сервер"
                    )
            } else
                throw callRes.errorInputStream?.let {
                    parseException(
                        responseFunc,
                        it,
                        callRes.responseCode
                    )
                } ?: RemoteException(
                    exchangeFunction = responseFunc,
                    msg = "Unparsed exception"
                )
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction = exFunc,
                cause = e
            ).toLeft()
        } catch (e: ConnectException) {
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exchangeFunction = exFunc,
                    cause = e
                ).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction = exFunc,
                    cause = e
                ).toLeft()
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(
                exchangeFunction = exFunc,
                cause = e
            ).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(
                exchangeFunction = exFunc,
                cause = e
            ).toLeft()
        }
    }

    //endregion

}
