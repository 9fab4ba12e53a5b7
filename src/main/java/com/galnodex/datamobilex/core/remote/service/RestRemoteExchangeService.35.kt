package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.DocDetails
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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocDetailEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Every exception raised while building or reading the call ends as a Left, so callers receive
 * failures through Either.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    // Экземпляр API.
    private lateinit var restApi: RestApi
    /**
     * Must be set before use; a call made before that throws inside the try and comes back as a
     * generic Error failure.
     */
    private lateinit var settings: RemoteServiceSettings

    // Получение строк дока
    override suspend fun getNewGroupDocRows(
        login: String,
        deviceId: String,
        docId: String
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        // Tags every failure returned below, so callers can tell which exchange failed.
        val functionType = ExchangeFunction.GET_NEW_GROUP_DOC_ROWS
        return try {
            val mapper: JsonToEntityMapper<DocDetails> = JsonToDocDetailEntityMapper(
                settings.isUnloadFullBarcode,
                settings.isUseSecondarySn,
                false
            )

            // The license gate is checked before any network call.
            if (licenseProvider.isAllowOnline) {
                val result = executeCall(
                    restApi.getDocNewGroupDetails(
                        QueryParams.getSession(login, deviceId),
                        QueryParams.getDocId(docId)
                    )
                )
                if (result.isSuccess) {
                    val remoteResponse = RemoteResponse<DocDetails>()
                    remoteResponse.isSuccess = result.isSuccess
                    remoteResponse.inputStream = result.inputStream
                    remoteResponse.headers = result.headers
                    // The concrete response type is chosen by the mapper kind
                    val response: ListRemoteResponse<DocDetails> = if (mapper is JsonToDataPartMapper<*>) {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<DocDetails>
                    } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(
                            functionType,
                            remoteResponse,
                            mapper as RemoteToEntityMapper<DocDetails>
                        ) as ListRemoteResponse<DocDetails>
                    } else {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(functionType, remoteResponse, JsonListToListMapper(mapper))
                    }
                    if (response.isSuccess) {
                        Either.Right(response)
                    } else {
                        // A response that reports failure is thrown so the catch clauses below map
                        // it; a generic RemoteException is used when it carries no exception.
                        throw response.exception ?: RemoteException(
                            functionType,
                            "Неизвестная ошибка при обращении на сервер"
                        )
                    }
                } else {
                    // The error body is parsed only when present; otherwise the failure falls back
                    // to an "Unparsed exception" RemoteException.
                    val error = result.errorInputStream?.let {
                        parseException(functionType, it, result.responseCode)
                    }
                    throw error ?: RemoteException(
                        functionType,
                        "Unparsed exception"
                    )
                }
            } else {
                // Thrown inside the try so the license catch turns it into a license failure; no
                // request is sent without online permission.
                throw AccessRejectedByLicenseForOnline()
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            // These specific catches must stay above the Throwable catch, which would otherwise
            // absorb them as generic errors.
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(functionType, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection while the device reports a network means the server itself is
            // unreachable; without a network it is reported like a timeout.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(functionType, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(functionType, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(functionType, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(functionType, e).toLeft()
        }
    }
}
