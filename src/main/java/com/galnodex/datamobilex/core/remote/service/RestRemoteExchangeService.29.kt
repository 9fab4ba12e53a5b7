package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.OnArtScanRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocDetailEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * REST exchange service. Every failure is returned as Either.Left, never thrown to the caller.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    private lateinit var settings: RemoteServiceSettings
    private lateinit var restApi: RestApi


    /**
     * Sends an article scan for insertion and returns the document details from the server.
     */
    override suspend fun onArtScanInsert(
        sessionName: String,
        sessionValue: String,
        args: BarcodeArgs,
        artNumber: String,
        serialNumber: String,
        disassemble: Boolean,
        useFullInput: Boolean,
        locator: MarkingLocator
    ): Either<Failure, ListRemoteResponse<DocDetails>> {

        val exchangeFunction = ExchangeFunction.ON_ART_SCAN_INSERT

        return try {

            // Settings are read on every call, so changes apply to the next scan. If settings was
            // never assigned, lateinit throws here, and the final catch turns that into
            // RemoteFailure.Error.
            val unloadFullBarcode = settings.isUnloadFullBarcode
            val useSecondarySN = settings.isUseSecondarySn

            // Маппер
            val mapper: JsonToEntityMapper<DocDetails> =
                JsonToDocDetailEntityMapper(unloadFullBarcode, useSecondarySN, disassemble)

            // The license check runs before any request is built or sent. Its exception is caught
            // below and becomes a license failure rather than a remote error.
            if (!licenseProvider.isAllowOnline) throw AccessRejectedByLicenseForOnline()

            // Получить с сервера
            val res = executeCall(
                restApi.getDocArtsDetails(
                    QueryParams.getSession(sessionName, sessionValue),
                    OnArtScanRequest(
                        locator,
                        OperationType.INSERT,
                        args,
                        artNumber,
                        serialNumber,
                        disassemble,
                        useFullInput
                    )
                )
            )

            // Обработать ответ
            if (res.isSuccess) {
                // The mapper's type picks the wrapper. A data-part mapper gets
                // EntityWithListRemoteResponse. Any other mapper gets a list or entity response
                // built with the exchange function.
                @Suppress("UNCHECKED_CAST")
                val response: ListRemoteResponse<DocDetails> = if (mapper is JsonToDataPartMapper<*>) {
                    val remoteResponse = RemoteResponse<DocDetails>().apply {
                        isSuccess = res.isSuccess
                        inputStream = res.inputStream
                        headers = res.headers
                    }
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                        throw Exception("Unknown assignable response")
                    EntityWithListRemoteResponse(
                        remoteResponse,
                        mapper as JsonToDataPartMapper<DocDetails>
                    ) as ListRemoteResponse<DocDetails>
                } else {
                    val remoteResponse = RemoteResponse<DocDetails>().apply {
                        isSuccess = res.isSuccess
                        inputStream = res.inputStream
                        headers = res.headers
                    }
                    when {
                        ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) ->
                            EntityRemoteResponse(
                                exchangeFunction,
                                remoteResponse,
                                mapper as RemoteToEntityMapper<DocDetails>
                            ) as ListRemoteResponse<DocDetails>
                        ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) ->
                            ListRemoteResponse(exchangeFunction, remoteResponse, JsonListToListMapper(mapper))
                        else -> throw Exception("Unknown assignable response")
                    }
                }
                // A successful HTTP call can still fail once the response is parsed. Its own
                // exception is rethrown, or a generic RemoteException if it has none, so the catch
                // blocks below handle it.
                if (response.isSuccess) Either.Right(response)
                else throw response.exception ?: RemoteException(
                    exchangeFunction,
                    "Неизвестная ошибка при обращении на сервер"
                )
            } else throw res.errorInputStream?.let {
                // The error body is parsed into an exception and thrown. With no error stream,
                // "Unparsed exception" is thrown instead.
                parseException(exchangeFunction, it, res.responseCode)
            } ?: throw RemoteException(exchangeFunction, "Unparsed exception")

        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction,
                e
            ).toLeft()
        } catch (e: ConnectException) {
            // A ConnectException alone cannot tell a dead link from a down server. If the device
            // still reports a network, the server is treated as unreachable. Otherwise it is a
            // connection failure.
            if (networkManager.isNetworkConnected())
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(exchangeFunction, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction,
                    e
                ).toLeft()
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(exchangeFunction, e).toLeft()
        } catch (e: Throwable) {
            // Anything not matched above, including mapping errors, ends up here.
            Failure.MainFailure.RemoteFailure.Error(exchangeFunction, e).toLeft()
        }
    }

}
