package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.WriteDocRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.request.rest.DocDetailToRestJsonMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBooleanMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Sends document exchange calls over REST and returns every outcome as Either, with failures
 * tagged by exchange function.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /**
     * Must be assigned before writeDoc; an unassigned value throws inside the try and comes back
     * as a generic remote Error.
     */
    private lateinit var restApi: RestApi
    private lateinit var settings: RemoteServiceSettings

    /**
     * Метод запроса на выгрузку документа
     * @param url URL
     * @param docUid Guid выгружаемого документа
     */
    override suspend fun writeDoc(
        url: String,
        docUid: String,
        doc: Doc,
        docDetails: List<DocDetails>,
        docLabelingData: List<DocDetails>,
        saveDoc: Boolean
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val function = ExchangeFunction.WRITE_DOC

        return try {
            val jsonMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
            // The license check sits inside the try, so a rejection goes to the first catch and
            // becomes a license failure before any request is built or sent.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val call = restApi.writeDoc(
                query = QueryParams.getSession(url, docUid),
                body = WriteDocRequest(
                    mapper = DocDetailToRestJsonMapper(
                        useSecondarySn = settings.isUseSecondarySn,
                        useEgais = doc.template.isUseEgais,
                    ),
                    doc = doc,
                    docDetails = docDetails,
                    docLabelingData = docLabelingData,
                    saveDoc = saveDoc
                )
            )

            val executeResponse = executeCall(call)

            if (executeResponse.isSuccess) {
                val response: EntityRemoteResponse<Boolean> = if (jsonMapper is JsonToDataPartMapper) {
                    val remoteResponse = RemoteResponse<Boolean>().apply {
                        isSuccess = executeResponse.isSuccess
                        inputStream = executeResponse.inputStream
                        headers = executeResponse.headers
                    }
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, jsonMapper) as EntityRemoteResponse<Boolean>
                } else {
                    val remoteResponse = RemoteResponse<Boolean>().apply {
                        isSuccess = executeResponse.isSuccess
                        inputStream = executeResponse.inputStream
                        headers = executeResponse.headers
                    }
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, remoteResponse, jsonMapper as RemoteToEntityMapper<Boolean>)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(function, remoteResponse, JsonListToListMapper(jsonMapper)) as EntityRemoteResponse<Boolean>
                    }
                }

                // Обрабатываем случай, когда у нас ошибка со стороны сервера
                if (response.isSuccess) {
                    return Either.Right(response)
                } else {
                    // The transport succeeded but the parsed body reports failure; the response's
                    // own exception is preferred, with a generic one as fallback.
                    throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                if (executeResponse.errorInputStream != null) {
                    // The error body is parsed together with the response code; if parsing yields
                    // nothing, a generic exception is thrown so the caller still gets a Left.
                    throw parseException(function, executeResponse.errorInputStream, executeResponse.responseCode)
                        ?: RemoteException(function, "Unparsed exception")
                } else {
                    throw RemoteException(function, "Unparsed exception")
                }
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is reported as a network failure whatever the device's connection state.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection counts as server unreachable only when the device reports a
            // network; otherwise it is treated as a loss of connectivity.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }
}
