package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.PrintArtRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.PrintDocRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBooleanMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Prints articles and documents over REST and turns every outcome into an Either: Right holds a
 * successful response, Left holds a Failure.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /**
     * Must be assigned before either print call. Reading it earlier throws inside the try blocks
     * below, so the call returns RemoteFailure.Error instead of crashing.
     */
    private lateinit var restApi: RestApi

    /**
     * Sends a label print job for one article with the given printer and layout options,
     * authenticated by the session header pair.
     */
    override suspend fun sendArtToPrint(
        sessionName: String,
        sessionValue: String,
        artId: String,
        scale: Float,
        printerName: String,
        paperSize: String,
        copies: Int,
        labelType: String,
        barcode: String,
        fontName: String,
        comment: String,
        isBold: Boolean,
        colorName: String,
        isCut: Boolean
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val exchangeFunction = ExchangeFunction.SEND_ART_TO_PRINT
        return try {
            val responseMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()

            // The licence check sits inside the try so its rejection comes back as a Left. It runs
            // before the call, so no request is sent when online exchange is not licensed.
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()

            val callResult = executeCall(
                call = restApi.printArt(
                    headers = QueryParams.getSession(sessionName, sessionValue),
                    bodyRequest = PrintArtRequest(
                        artId = artId,
                        scale = scale,
                        printerName = printerName,
                        paperSize = paperSize,
                        copies = copies,
                        labelType = labelType,
                        barcode = barcode,
                        fontName = fontName,
                        comment = comment,
                        isBold = isBold,
                        colorName = colorName,
                        isCut = isCut
                    )
                )
            )
            if (!callResult.isSuccess) {
                val errorInputStream = callResult.errorInputStream
                val errorText =
                    if (errorInputStream != null)
                        parseException(exchangeFunction, errorInputStream, callResult.responseCode)
                    else null
                // A parsed server error is preferred. When there is no error body, or parsing
                // yields null, a generic RemoteException is thrown, and the catch blocks below map
                // it.
                throw errorText ?: RemoteException(exchangeFunction, "Unparsed exception")
            }

            // Wrap the raw call result into a typed response using the mapper
            val remoteResponse = RemoteResponse<Boolean>().apply {
                // Always true here, because every failed call has already thrown above.
                isSuccess = callResult.isSuccess
                inputStream = callResult.inputStream
                headers = callResult.headers
            }
            val response: EntityRemoteResponse<Boolean> =
                if (responseMapper is JsonToDataPartMapper<*>) {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(remoteResponse, responseMapper) as EntityRemoteResponse<Boolean>
                } else {
                    EntityRemoteResponse(exchangeFunction, remoteResponse, responseMapper)
                }

            // The typed response can still report failure after a successful call. Its exception,
            // or a generic one when it has none, is thrown so the same catch blocks map it.
            if (response.isSuccess) Either.Right(response)
            else throw response.exception
                ?: RemoteException(exchangeFunction, "Неизвестная ошибка при обращении на сервер")

        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout counts as a connectivity failure, the same as a refused connection while
            // offline.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction = exchangeFunction,
                cause = e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection counts as the server being unreachable only when the device
            // itself has a network. Otherwise it is reported as a connectivity failure, like a
            // timeout.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exchangeFunction = exchangeFunction,
                    cause = e
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction = exchangeFunction,
                    cause = e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // This catch must stay before the Throwable catch, which would otherwise take these
            // errors and report them as a plain Error.
            Failure.MainFailure.RemoteFailure.HandledError(
                exchangeFunction = exchangeFunction,
                error = e
            ).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(
                exchangeFunction = exchangeFunction,
                error = e
            ).toLeft()
        }
    }



    /**
     * Prints a whole document by id, with the same licence check, error parsing and failure
     * mapping as sendArtToPrint.
     */
    override suspend fun sendDocToPrint(
        sessionName: String,
        sessionValue: String,
        docId: String,
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val exchangeFunction = ExchangeFunction.SEND_DOC_TO_PRINT
        return try {
            val responseMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()

            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()

            val callResult = executeCall(
                call = restApi.printDoc(
                    headers = QueryParams.getSession(sessionName, sessionValue),
                    bodyRequest = PrintDocRequest(
                        docId = docId
                    )
                )
            )
            if (!callResult.isSuccess) {
                val errorInputStream = callResult.errorInputStream
                val errorText =
                    if (errorInputStream != null)
                        parseException(exchangeFunction, errorInputStream, callResult.responseCode)
                    else null
                throw errorText ?: RemoteException(exchangeFunction, "Unparsed exception")
            }

            // Wrap the raw call result into a typed response using the mapper
            val remoteResponse = RemoteResponse<Boolean>().apply {
                isSuccess = callResult.isSuccess
                inputStream = callResult.inputStream
                headers = callResult.headers
            }
            val response: EntityRemoteResponse<Boolean> =
                if (responseMapper is JsonToDataPartMapper<*>) {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(remoteResponse, responseMapper) as EntityRemoteResponse<Boolean>
                } else {
                    EntityRemoteResponse(exchangeFunction, remoteResponse, responseMapper)
                }

            if (response.isSuccess) Either.Right(response)
            else throw response.exception
                ?: RemoteException(exchangeFunction, "Неизвестная ошибка при обращении на сервер")

        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout counts as a connectivity failure, the same as a refused connection while
            // offline.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction = exchangeFunction,
                cause = e
            ).toLeft()
        } catch (e: ConnectException) {
            // A refused connection counts as the server being unreachable only when the device has
            // a network. Otherwise it is reported as a connectivity failure.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exchangeFunction = exchangeFunction,
                    cause = e
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction = exchangeFunction,
                    cause = e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(
                exchangeFunction = exchangeFunction,
                error = e
            ).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(
                exchangeFunction = exchangeFunction,
                error = e
            ).toLeft()
        }
    }

}
