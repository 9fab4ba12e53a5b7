package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocEgaisArtScanRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.PrintDocPackRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBooleanMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEgaisArtEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * REST implementation of the exchange calls. Every failure, including license rejection, network
 * errors and server errors, is returned as a Left and never thrown to the caller.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    private lateinit var restApi: RestApi

    /**
     * Returns Right only when the HTTP call succeeded and the parsed response also reports
     * success. Every other outcome becomes a Failure.
     */
    override suspend fun sendPackToPrint(
        sessionId: String,
        userId: String,
        docId: String,
        packId: String,
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        // Declared outside the try so every catch branch can tag its Failure with the exchange
        // function.
        val function = ExchangeFunction.SEND_PACK_TO_PRINT

        try {
            val mapper: JsonToEntityMapper = JsonToBooleanMapper()

            // Checking on online-access by license
            if (!licenseProvider.isAllowOnline()) {
                // This is thrown before any request is built, so a device without online rights
                // never reaches the server. The caller gets the license Failure instead of a
                // remote one.
                throw AccessRejectedByLicenseForOnline()
            }
            // Sending request to thr API
            val executedCall = executeCall(
                restApi.printDocPack(
                    QueryParams.getSession(sessionId, userId),
                    PrintDocPackRequest(
                        docId = docId,
                        packId = packId,
                    )
                )
            )

            // A successful call can still carry a failed payload, so the parsed response is
            // checked again below.
            return if (executedCall.isSuccess) {
                // Spet #2. Parsing response data
                val response: EntityRemoteResponse<Boolean> = if (mapper is JsonToDataPartMapper) {
                    // Parsing of response of entity with list
                    val remoteResponse = RemoteResponse<Any>().apply {
                        // Only the success flag, body stream and headers are carried over. The
                        // response code and error stream are used only on the failure path.
                        isSuccess = executedCall.isSuccess
                        inputStream = executedCall.inputStream
                        headers = executedCall.headers
                    }
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    // Unchecked cast: the Boolean type argument is erased at runtime and rests on
                    // JsonToBooleanMapper being the mapper chosen above.
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<Boolean>
                } else {
                    // Parsing of entity or list response
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = executedCall.isSuccess
                        inputStream = executedCall.inputStream
                        headers = executedCall.headers
                    }
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, remoteResponse, mapper)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper))
                            as EntityRemoteResponse<Boolean>
                    }
                }

                // Step #3. Checking the parsing data
                if (response.isSuccess) {
                    // if data is expected, parses them with mapper, and returns the result
                    Either.Right(response)
                } else {
                    // if not expected - throwing an exception
                    throw response.exception ?: RemoteException(
                        function,
                        "Неизвестная ошибка при обращении на сервер"
                    )
                }
            } else {
                // Step #2. Exception handling
                if (executedCall.errorInputStream != null) {
                    // parseException may return null, so an unreadable error body still yields a
                    // RemoteException carrying the function.
                    val exception = parseException(
                        function,
                        executedCall.errorInputStream,
                        executedCall.responseCode
                    ) ?: RemoteException(function, "Unparsed exception")
                    throw exception
                } else {
                    // A failed call with no error stream has nothing to parse, so a generic
                    // RemoteException is raised.
                    throw RemoteException(function, "Unparsed exception")
                }
            }
        } catch (accessEx: AccessRejectedByLicenseForOnline) {
            // The catch order matters. Each specific type must come before Throwable, or Throwable
            // would swallow it. Exceptions thrown inside the try, including the license rejection
            // and parsed server errors, land here too.
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (networkEx: SocketTimeoutException) {
            // A timeout is always reported as a network failure, never as an unreachable server.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, networkEx)
                .toLeft()
        } catch (connectionEx: ConnectException) {
            // A ConnectException is split by the device's own network state. If networkManager
            // reports a connection, the server is treated as unreachable. Otherwise it is reported
            // as a network failure.
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, connectionEx)
                    .toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, connectionEx)
                    .toLeft()
            }
        } catch (handledEx: HandledRemoteException) {
            // Exceptions from response.exception or parseException that are HandledRemoteException
            // end up here. Any other type falls through to the generic Error below.
            return Failure.MainFailure.RemoteFailure.HandledError(function, handledEx).toLeft()
        } catch (ex: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
        }
    }

    /**
     * Same flow as sendPackToPrint. The scanned barcode is sent as codeBc, egaisCode as codeFsrar,
     * and serial as barcodeSerial.
     */
    override suspend fun onArtEgaisScan(
        sessionId: String,
        userId: String,
        docId: String,
        barcode: String,
        egaisCode: String,
        serial: String,
        version: String
    ): Either<Failure, EntityRemoteResponse<EgaisArt>> {
        val function = ExchangeFunction.ON_ART_EGAIS_SCAN
        try {
            val mapper: JsonToEntityMapper = JsonToEgaisArtEntityMapper()

            // Checking on online-access by license
            if (!licenseProvider.isAllowOnline()) {
                // Checked before the request so no scan details are sent without online rights.
                throw AccessRejectedByLicenseForOnline()
            }
            // Sending request to thr API
            val executedCall = executeCall(
                restApi.getDocEgaisArtDetails(
                    QueryParams.getSession(sessionId, userId),
                    DocEgaisArtScanRequest(
                        docId = docId,
                        codeBc = barcode,
                        version = version,
                        codeFsrar = egaisCode,
                        barcodeSerial = serial
                    )
                )
            )

            return if (executedCall.isSuccess) {
                // Spet #2. Parsing response data
                val parsedResponse: RemoteResponse<*> = if (mapper is JsonToDataPartMapper) {
                    // Parsing of response of entity with list
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = executedCall.isSuccess
                        inputStream = executedCall.inputStream
                        headers = executedCall.headers
                    }
                    if (!RemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper)
                } else {
                    // Parsing of entity or list response
                    val remoteResponse = RemoteResponse<Any>().apply {
                        isSuccess = executedCall.isSuccess
                        inputStream = executedCall.inputStream
                        headers = executedCall.headers
                    }
                    if (RemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, remoteResponse, mapper)
                    } else {
                        if (!RemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper))
                    }
                }
                // Only the class is checked at runtime; the EgaisArt type argument is erased, so
                // it rests on JsonToEgaisArtEntityMapper having been chosen above.
                val response = parsedResponse as EntityRemoteResponse<EgaisArt>

                // Step #3. Checking the parsing data
                if (response.isSuccess) {
                    // if data is expected, parses them with mapper, and returns the result
                    Either.Right(response)
                } else {
                    // if not expected - throwing an exception
                    throw response.exception ?: RemoteException(
                        function,
                        "Неизвестная ошибка при обращении на сервер"
                    )
                }
            } else {
                // Step #2. Exception handling
                if (executedCall.errorInputStream != null) {
                    val exception = parseException(
                        function,
                        executedCall.errorInputStream,
                        executedCall.responseCode
                    ) ?: RemoteException(function, "Unparsed exception")
                    throw exception
                } else {
                    throw RemoteException(function, "Unparsed exception")
                }
            }
        } catch (accessEx: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (networkEx: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, networkEx)
                .toLeft()
        } catch (connectionEx: ConnectException) {
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, connectionEx)
                    .toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, connectionEx)
                    .toLeft()
            }
        } catch (handledEx: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, handledEx).toLeft()
        } catch (ex: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
        }
    }

}
