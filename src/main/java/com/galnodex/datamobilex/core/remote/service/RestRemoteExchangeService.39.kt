package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.RestRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.request.rest.ArtToRestJsonMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToArtMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBooleanMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Each exchange call checks the online license, runs the request and wraps the result in Either.
 * Anything thrown inside the try, including the guard and parse failures, is returned as a Left.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    /** REST API для выполнения запросов Retrofit */
    private lateinit var restApi: RestApi

    // region Функции обмена данными с сервером
    override suspend fun deleteBarcode(
        sn: String,
        userName: String,
        barcode: Barcode
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        // Session, art id and barcode all go as query parameters. The server's reply is read as a
        // Boolean.
        val function = ExchangeFunction.DELETE_BARCODE
        return try {
            val responseMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
            // The license check runs before executeCall, so no request is sent without online
            // access. It sits inside the try so the thrown exception becomes the license Left.
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()
            val executeResult = executeCall(
                restApi.deleteBarcode(
                    QueryParams.getSession(sn, userName),
                    QueryParams.getArtId(barcode.artId),
                    QueryParams.getBarcode(barcode.barcode),
                )
            )
            // The executed result's status, body stream and headers are copied into the
            // RemoteResponse the wrapper is built from.
            if (executeResult.isSuccess) {
                // Тип ответа выбирается по виду маппера
                val parsedResponse: EntityRemoteResponse<Boolean> = if (responseMapper is JsonToDataPartMapper) {
                    val remoteResponse = RemoteResponse<Boolean>()
                    remoteResponse.isSuccess = executeResult.isSuccess
                    remoteResponse.inputStream = executeResult.inputStream
                    remoteResponse.headers = executeResult.headers
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(remoteResponse, responseMapper) as EntityRemoteResponse<Boolean>
                } else {
                    val remoteResponse = RemoteResponse<Boolean>()
                    remoteResponse.isSuccess = executeResult.isSuccess
                    remoteResponse.inputStream = executeResult.inputStream
                    remoteResponse.headers = executeResult.headers
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, remoteResponse, responseMapper)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java))
                            throw Exception("Unknown assignable response")
                        ListRemoteResponse(
                            function,
                            remoteResponse,
                            JsonListToListMapper(responseMapper)
                        ) as EntityRemoteResponse<Boolean>
                    }
                }
                if (parsedResponse.isSuccess) Either.Right(parsedResponse)
                else {
                    // A response that reports failure without its own exception still throws a
                    // generic RemoteException, so the catches below always produce a Left.
                    val remoteException = parsedResponse.exception ?: RemoteException(
                        function,
                        "Неизвестная ошибка при обращении на сервер"
                    )
                    throw remoteException
                }
            } else {
                // The error body is parsed only when the server sent one. A missing body, or a
                // parse that yields null, falls back to "Unparsed exception".
                val exception =
                    executeResult.errorInputStream?.let {
                        parseException(
                            function,
                            it,
                            executeResult.responseCode
                        )
                    }
                throw exception ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device still reports a network means the server
            // itself is unreachable. Without a network it is reported as a connection failure.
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
    /**
     * Sends the art as the request body via ArtToRestJsonMapper and reads the reply back as an
     * Art. License, error and exception mapping are the same as in deleteBarcode.
     */
    override suspend fun updateArt(
        sn: String,
        userName: String,
        art: Art
    ): Either<Failure, EntityRemoteResponse<Art>> {
        val function = ExchangeFunction.UPDATE_ART
        return try {
            val responseMapper: JsonToEntityMapper<Art> = JsonToArtMapper()
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()
            val executeResult = executeCall(
                restApi.updateArt(
                    QueryParams.getSession(sn, userName),
                    RestRequest(art, ArtToRestJsonMapper())
                )
            )
            if (executeResult.isSuccess) {
                // Тип ответа выбирается по виду маппера
                val parsedResponse: EntityRemoteResponse<Art> = if (responseMapper is JsonToDataPartMapper) {
                    val remoteResponse = RemoteResponse<Art>()
                    remoteResponse.isSuccess = executeResult.isSuccess
                    remoteResponse.inputStream = executeResult.inputStream
                    remoteResponse.headers = executeResult.headers
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(remoteResponse, responseMapper) as EntityRemoteResponse<Art>
                } else {
                    val remoteResponse = RemoteResponse<Art>()
                    remoteResponse.isSuccess = executeResult.isSuccess
                    remoteResponse.inputStream = executeResult.inputStream
                    remoteResponse.headers = executeResult.headers
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, remoteResponse, responseMapper)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java))
                            throw Exception("Unknown assignable response")
                        ListRemoteResponse(
                            function,
                            remoteResponse,
                            JsonListToListMapper(responseMapper)
                        ) as EntityRemoteResponse<Art>
                    }
                }
                if (parsedResponse.isSuccess) Either.Right(parsedResponse)
                else {
                    // Same fallback as in deleteBarcode. A failed parse with no exception still
                    // throws, so the result is a Left.
                    val remoteException = parsedResponse.exception ?: RemoteException(
                        function,
                        "Неизвестная ошибка при обращении на сервер"
                    )
                    throw remoteException
                }
            } else {
                // The error body is parsed only if present. Otherwise, or when parsing yields
                // null, "Unparsed exception" is thrown.
                val exception =
                    executeResult.errorInputStream?.let {
                        parseException(
                            function,
                            it,
                            executeResult.responseCode
                        )
                    }
                throw exception ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // Network present but connection refused means the server is unreachable. No network
            // means a connection failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            // Kept ahead of the Throwable catch so handled server errors keep their own failure
            // type.
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }
    // endregion
}
