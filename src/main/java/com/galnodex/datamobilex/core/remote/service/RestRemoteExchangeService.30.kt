package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.OnArtScanMarkingRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocDetailEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    private lateinit var restApi: RestApi
    private lateinit var settings: RemoteServiceSettings

    /**
     * Выбор марки по товару документа
     *
     * @param sessionId Идентификатор сессии
     * @param sessionKey Ключ сессии
     * @param docId Идентификатор документа
     * @param artId Идентификатор товара
     * @param barcode Штрихкод
     * @param sn Штрихкод маркировки
     * @param isMarked Флаг, передаваемый в маппер деталей документа
     * @return Тип: [Either]<[Failure], [ListRemoteResponse]<[DocDetails]>>
     */
    override suspend fun onArtScanSelectMarking(
        sessionId: String,
        sessionKey: String,
        docId: String,
        artId: String,
        barcode: String,
        sn: String,
        isMarked: Boolean,
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        val function = ExchangeFunction.ON_ART_SCAN_SELECT_MARKING

        try {
            // The mapper is built before the license check and reads the lateinit settings. If
            // settings is not yet assigned, that access throws, and the catch-all below returns it
            // as a generic Error.
            val resultMapper = JsonToDocDetailEntityMapper(
                isUnloadFullSn = settings.isUnloadFullBarcode,
                isUseSecondarySn = settings.isUseSecondarySn,
                isMarked = isMarked,
            )

            // The license is checked before any request is sent, so a rejected license never
            // reaches the network and maps to a license failure.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            val response = executeCall(
                restApi.getDocArtsMarkingDetails(
                    sessionId = QueryParams.getSession(sessionId, sessionKey),
                    request = OnArtScanMarkingRequest(
                        operationType = OperationType.SELECT,
                        docId = docId,
                        artId = artId,
                        barcode = barcode,
                        markingCode = sn,
                    )
                )
            )

            if (response.isSuccess) {
                RemoteResponse<DocDetails>().apply {
                    isSuccess = response.isSuccess
                    inputStream = response.inputStream
                    headers = response.headers
                }.let {
                    // Apart from the mapper type test, these branches compare only fixed classes.
                    // The same branch is chosen on every call, whatever the response holds. The
                    // third condition always holds, because a class is assignable from itself.
                    when {
                        resultMapper is JsonToDataPartMapper ->
                            if (ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                                EntityWithListRemoteResponse<DocDetails>(it, resultMapper) as ListRemoteResponse<DocDetails>
                            } else throw Exception("Unknown assignable response")

                        // 2 - Один объект
                        ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> EntityRemoteResponse(
                            function, it, resultMapper) as ListRemoteResponse<DocDetails>

                        // 3 - Список объектов
                        ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) ->
                            ListRemoteResponse(function, it, JsonListToListMapper(resultMapper))

                        else -> throw Exception("Unknown assignable response")
                    }
                }.let {
                    // A response can still fail after mapping. Its own exception, or a generic
                    // RemoteException, is rethrown into the catch chain below.
                    if (it.isSuccess) {
                        return Either.Right(it)
                    } else throw it.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // В ответе произошла ошибка
                val exception = response.errorInputStream?.let { inputStream ->
                    parseException(function, inputStream, response.responseCode)
                }
                // The error body is parsed only when present. A missing body or one that cannot be
                // parsed gives "Unparsed exception".
                throw exception ?: RemoteException(function, "Unparsed exception")
            }

        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()

        } catch (e: SocketTimeoutException) { // response timeout
            // A read timeout is reported the same way as having no network.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()

        } catch (e: ConnectException) {
            // A refused connection while the device reports a network means the server is
            // unreachable. Otherwise the device itself is offline.
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            }  else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }

        } catch (e: HandledRemoteException) {
            // This must stay above the Throwable catch, or handled server errors would be reported
            // as generic errors.
            return Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()

        } catch (e: Throwable) {
            // This catches everything else, including mapping errors, cast errors and
            // uninitialized lateinit access.
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

}
