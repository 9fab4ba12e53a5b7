package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.ArtMark
import com.galnodex.datamobilex.common.obj.EgaisMark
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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToArtMarkEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEgaisMarkEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * REST exchange service. Each request checks the online license first, runs the call, and reports
 * every outcome as an Either, so callers never see an exception from these methods.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    /**
     * Must be assigned before any request. Otherwise reading it throws, and the final catch turns
     * that into RemoteFailure.Error.
     */
    private lateinit var restApi: RestApi

    /*** Requests ***/

    override suspend fun getArtMarks(
        sn: String,
        userName: String
    ): Either<Failure, ListRemoteResponse<ArtMark>> {
        // Tags every Failure and RemoteException produced below, so errors can be traced to this
        // exchange function.
        val function = ExchangeFunction.GET_ART_MARKS

        return try {
            val jsonToMapper = JsonToArtMarkEntityMapper()
            // The license is checked before any network call, so an unlicensed device sends
            // nothing to the server.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            // executeCall's result is only read here. Its success flag picks between building a
            // response and throwing a parsed error.
            val result = executeCall(
                restApi.getArtMarks(QueryParams.getSession(sn, userName))
            )
            when (result.isSuccess) {
                true -> {
                    // The mapper's type picks the wrapper. A JsonToDataPartMapper needs
                    // EntityWithListRemoteResponse; any other mapper gets an entity or list
                    // wrapper.
                    val response = if (jsonToMapper is JsonToDataPartMapper) {
                        // Stops before building a wrapper that could not pass the
                        // ListRemoteResponse cast at the end of this expression.
                        if (!ListRemoteResponse::class.java.isAssignableFrom(
                                EntityWithListRemoteResponse::class.java
                            )
                        ) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(
                            remoteResponse = RemoteResponse<ArtMark>().apply {
                                isSuccess = result.isSuccess
                                inputStream = result.inputStream
                                headers = result.headers
                            },
                            jsonToDataPartMapper = jsonToMapper
                        )
                    } else {
                        // Each branch checks whether a wrapper class is a subtype of
                        // ListRemoteResponse. The first that matches is built, so branch order
                        // decides which wrapper is used.
                        when (true) {
                            ListRemoteResponse::class.java.isAssignableFrom(
                                EntityRemoteResponse::class.java
                            ) -> {
                                EntityRemoteResponse(
                                    function = function,
                                    remoteResponse = RemoteResponse<ArtMark>().apply {
                                        isSuccess = result.isSuccess
                                        inputStream = result.inputStream
                                        headers = result.headers
                                    },
                                    remoteToEntityMapper = jsonToMapper as RemoteToEntityMapper
                                )
                            }

                            ListRemoteResponse::class.java.isAssignableFrom(
                                ListRemoteResponse::class.java
                            ) -> {
                                ListRemoteResponse(
                                    function = function,
                                    remoteResponse = RemoteResponse<ArtMark>().apply {
                                        this.isSuccess = result.isSuccess
                                        this.inputStream = result.inputStream
                                        this.headers = result.headers
                                    },
                                    jsonListToListMapper = JsonListToListMapper(jsonToMapper)
                                )
                            }

                            else -> {
                                throw Exception("Unknown assignable response")
                            }
                        }
                    } as ListRemoteResponse<ArtMark>
                    when (response.isSuccess) {
                        true -> Either.Right(response)
                        // The wrapper can still report failure. Its own exception is preferred,
                        // with a generic RemoteException as the fallback.
                        false -> throw response.exception ?: RemoteException(
                            function = function,
                            details = "Неизвестная ошибка при обращении на сервер"
                        )
                    }
                }

                false -> {
                    // An error body is parsed together with the HTTP response code. Without an
                    // error stream, a plain "Unparsed exception" is thrown. Either way, the
                    // catches below decide the Failure by the thrown type.
                    throw result.errorInputStream?.let { errorStream ->
                        parseException(function, errorStream, result.responseCode)
                    } ?: RemoteException(function, "Unparsed exception")
                }
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            // The license rejection is caught first so it maps to a license Failure rather than a
            // remote one.
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always reported as a network connection failure, whatever the device's
            // network state.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = function,
                originException = e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device has network means the server is unreachable.
            // Without network, it is reported as a connection failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    originException = e
                ).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    originException = e
                ).toLeft()
        } catch (e: HandledRemoteException) {
            // Exceptions the server side has already described keep their own Failure type. This
            // catch must stay above the Throwable catch.
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            // Catch-all for everything else, including runtime and cast errors. It must stay last,
            // or the typed catches above would never run.
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    /**
     * Same flow as getArtMarks, differing only in the exchange function, endpoint and mapper.
     * Changes to one should be mirrored in the other.
     */
    override suspend fun getEgaisMarks(
        sn: String,
        userName: String
    ): Either<Failure, ListRemoteResponse<EgaisMark>> {
        val function = ExchangeFunction.GET_EGAIS_MARKS

        return try {
            val jsonToMapper = JsonToEgaisMarkEntityMapper()
            // The license is checked before any network call, so an unlicensed device sends
            // nothing to the server.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(
                restApi.getEgaisMarks(QueryParams.getSession(sn, userName))
            )
            when (result.isSuccess) {
                true -> {
                    val response = if (jsonToMapper is JsonToDataPartMapper) {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(
                                EntityWithListRemoteResponse::class.java
                            )
                        ) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(
                            remoteResponse = RemoteResponse<EgaisMark>().apply {
                                isSuccess = result.isSuccess
                                inputStream = result.inputStream
                                headers = result.headers
                            },
                            jsonToDataPartMapper = jsonToMapper
                        )
                    } else {
                        when (true) {
                            ListRemoteResponse::class.java.isAssignableFrom(
                                EntityRemoteResponse::class.java
                            ) -> {
                                EntityRemoteResponse(
                                    function = function,
                                    remoteResponse = RemoteResponse<EgaisMark>().apply {
                                        isSuccess = result.isSuccess
                                        inputStream = result.inputStream
                                        headers = result.headers
                                    },
                                    remoteToEntityMapper = jsonToMapper as RemoteToEntityMapper
                                )
                            }

                            ListRemoteResponse::class.java.isAssignableFrom(
                                ListRemoteResponse::class.java
                            ) -> {
                                ListRemoteResponse(
                                    function = function,
                                    remoteResponse = RemoteResponse<EgaisMark>().apply {
                                        this.isSuccess = result.isSuccess
                                        this.inputStream = result.inputStream
                                        this.headers = result.headers
                                    },
                                    jsonListToListMapper = JsonListToListMapper(jsonToMapper)
                                )
                            }

                            else -> {
                                throw Exception("Unknown assignable response")
                            }
                        }
                    } as ListRemoteResponse<EgaisMark>
                    // The wrapper can still report failure. Its own exception is preferred, with a
                    // generic RemoteException as the fallback.
                    when (response.isSuccess) {
                        true -> Either.Right(response)
                        false -> throw response.exception ?: RemoteException(
                            function = function,
                            details = "Неизвестная ошибка при обращении на сервер"
                        )
                    }
                }

                false -> {
                    throw result.errorInputStream?.let { errorStream ->
                        parseException(function, errorStream, result.responseCode)
                    } ?: RemoteException(function, "Unparsed exception")
                }
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = function,
                originException = e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device has network means the server is unreachable.
            // Without network, it is reported as a connection failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    originException = e
                ).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    originException = e
                ).toLeft()
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }
}
