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
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.WriteDetailRequest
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
 * REST implementation of the exchange service. restApi and settings are lateinit, so they must be
 * assigned before any call. Otherwise the access inside the try block throws and comes back as a
 * generic remote Error.
 */
class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {
    private lateinit var restApi: RestApi
    private lateinit var settings: RemoteServiceSettings

    /**
     * Sends the document details with OperationType.SELECT. The flag is passed through as
     * separateTaskByDocType. Failures from this block come back as Left instead of being thrown.
     */
    override suspend fun onWriteRecSelect(
        login: String,
        password: String,
        flag: Boolean,
        docId: String,
        details: DocDetails,
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val function = ExchangeFunction.ON_WRITE_REC_SELECT
        return try {
            val mapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()

            // The license is checked before any request is built, so nothing reaches the server
            // when online exchange is not allowed. This exception is mapped to the license failure
            // below.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            val result = executeCall(
                restApi.writeDocDetail(
                    session = QueryParams.getSession(login, password),
                    request = WriteDetailRequest(
                        DocDetailToRestJsonMapper(
                            useSec = settings.isUseSecondarySn,
                            separateTaskByDocType = flag
                        ), docId, OperationType.SELECT,details
                    )
                )
            )
            if (result.isSuccess) {
                // Wrap the raw call result into the response type matching the mapper
                val response = if (mapper is JsonToDataPartMapper) {
                    val remoteResponse = RemoteResponse<Boolean>()
                    remoteResponse.isSuccess = result.isSuccess
                    remoteResponse.inputStream = result.inputStream
                    remoteResponse.headers = result.headers
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(
                        remoteResponse,
                        mapper
                    ) as EntityRemoteResponse<Boolean>
                }
                else {
                    val remoteResponse = RemoteResponse<Boolean>()
                    remoteResponse.isSuccess = result.isSuccess
                    remoteResponse.inputStream = result.inputStream
                    remoteResponse.headers = result.headers
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(function, remoteResponse, mapper as RemoteToEntityMapper<Boolean>)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper)) as EntityRemoteResponse<Boolean>
                    }
                }

                // A successful HTTP result can still yield an unsuccessful response. Its own
                // exception is thrown if present, otherwise a generic RemoteException, so both
                // land in the catch chain.
                if (response.isSuccess) Either.Right(response) else throw (response.exception
                    ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер"))
            } else {
                // The error body is parsed only when present. A missing body or an unparsable one
                // ends in the generic RemoteException below.
                result.errorInputStream?.let { error ->
                    val ex = parseException(function, error, result.responseCode)
                    if (ex != null) throw ex
                }
                throw RemoteException(function, "Unparsed exception")
            }
        } catch (exception: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (exception: SocketTimeoutException) {
            // A timeout is always reported as a network failure, whatever the device connectivity.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, exception)
                .toLeft()
        } catch (exception: ConnectException) {
            // A refused connection while the device reports a network means the server is at
            // fault. Without a network it is a connectivity failure.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, exception)
                    .toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, exception)
                    .toLeft()
            }
        } catch (exception: HandledRemoteException) {
            // This must stay ahead of the Throwable catch, which would otherwise take handled
            // errors as generic ones.
            Failure.MainFailure.RemoteFailure.HandledError(function, exception)
                .toLeft()
        } catch (exception: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, exception)
                .toLeft()
        }
    }

}
