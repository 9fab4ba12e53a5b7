package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocIdWithArrayRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.StringDataRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.request.rest.body.StringListToJsonArrayMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBooleanMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Exchange service that performs each call over RestApi, checks the online license first and turns
 * every outcome into an Either.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /**
     * Must be assigned before any call. Otherwise the access throws inside the try, and the caller
     * gets a generic remote Error rather than a crash.
     */
    private lateinit var restApi: RestApi

    /**
     * Returns Right only when the call succeeds and the parsed response reports success. Every
     * exception raised in the body comes back as a Left.
     */
    override suspend fun setDocComment(
        sn: String,
        userName: String,
        docOutID: String,
        comment: String
    ): Either<Failure, EntityRemoteResponse<Boolean>> =
        ExchangeFunction.SET_DOC_COMMENT.run {
            // Inside run, this is SET_DOC_COMMENT. It tags every response, exception and failure
            // with the function that produced it.
            try {
                val entityDataMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
                // Checked before any request is built or sent. It is thrown inside the try so that
                // it maps to the license failure, not to a remote error.
                if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
                val sessionData = QueryParams.getSession(sn = sn, userName = userName)
                val postData = StringDataRequest(
                    guid = docOutID,
                    data = comment,
                    propValue = "comment"
                )
                val callResult = executeCall(restApi.setDocComment(sessionData, postData))
                if (callResult.isSuccess) {
                    val response: EntityRemoteResponse<Boolean>
                    // The response wrapper is chosen by the runtime type of the mapper, not its
                    // declared type.
                    if (entityDataMapper is JsonToDataPartMapper<*>) {
                        val remoteResponse = RemoteResponse<Boolean>()
                        remoteResponse.isSuccess = callResult.isSuccess
                        remoteResponse.inputStream = callResult.inputStream
                        remoteResponse.headers = callResult.headers
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        @Suppress("UNCHECKED_CAST")
                        response = EntityWithListRemoteResponse(remoteResponse, entityDataMapper) as EntityRemoteResponse<Boolean>
                    } else {
                        val remoteResponse = RemoteResponse<Boolean>()
                        remoteResponse.isSuccess = callResult.isSuccess
                        remoteResponse.inputStream = callResult.inputStream
                        remoteResponse.headers = callResult.headers
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            response = EntityRemoteResponse(this, remoteResponse, entityDataMapper)
                        } else {
                            if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            @Suppress("UNCHECKED_CAST")
                            response = ListRemoteResponse(this, remoteResponse, JsonListToListMapper(entityDataMapper)) as EntityRemoteResponse<Boolean>
                        }
                    }
                    if (response.isSuccess) return@run Either.Right(response)
                    // A response that parsed but reports failure is rethrown. This uses its own
                    // exception when present, otherwise a generic server error, and lands in the
                    // catches below.
                    throw response.exception ?: RemoteException(
                        this,
                        "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                    )
                }
                // Unsuccessful call: parse the error body if there is one
                val errorInputStream = callResult.errorInputStream
                // Reached only when the call was not successful. A missing error body, or one
                // parseException cannot turn into an exception, falls back to "Unparsed
                // exception".
                throw (if (errorInputStream != null) parseException(this, errorInputStream, callResult.responseCode) else null)
                    ?: RemoteException(this, "Unparsed exception")
            } catch (e: AccessRejectedByLicenseForOnline) {
                Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
            } catch (e: SocketTimeoutException) {
                // A timeout is always reported as a connection failure, whatever the network
                // state.
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(this, e).toLeft()
            } catch (e: ConnectException) {
                // A refused connection while the device has a network means the server itself is
                // unreachable. Without a network, it is reported as a connection failure.
                if (networkManager.isNetworkConnected())
                    Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(this, e).toLeft()
                else
                    Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(this, e).toLeft()
            } catch (e: HandledRemoteException) {
                // Must stay above the Throwable catch, or handled server errors would be reported
                // as unknown errors.
                Failure.MainFailure.RemoteFailure.HandledError(this, e).toLeft()
            } catch (e: Throwable) {
                //Непонятно, что случилось
                Failure.MainFailure.RemoteFailure.Error(this, e).toLeft()
            }
        }

    /**
     * Same flow as setDocComment, under APPROVE_GROUP_DOC_ROWS: license check, request, response
     * parsing, then failure mapping.
     */
    override suspend fun approveGroupDocRows(
        sn: String,
        userName: String,
        docId: String,
        rowIds: List<String>
    ): Either<Failure, EntityRemoteResponse<Boolean>> =
        ExchangeFunction.APPROVE_GROUP_DOC_ROWS.run {
            try {
                val entityDataMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
                if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
                val sessionData = QueryParams.getSession(sn, userName)
                // The row ids are sent as a JSON array under the "data" property, next to the
                // document guid.
                val postData = DocIdWithArrayRequest(
                    guid = docId,
                    propArrayName = "data",
                    array = rowIds,
                    arrayElementMapper = StringListToJsonArrayMapper()
                )
                val callResult = executeCall(restApi.approveDocGroupDetails(sessionData, postData))
                if (callResult.isSuccess) {
                    val response: EntityRemoteResponse<Boolean>
                    if (entityDataMapper is JsonToDataPartMapper<*>) {
                        val remoteResponse = RemoteResponse<Boolean>()
                        remoteResponse.isSuccess = callResult.isSuccess
                        remoteResponse.inputStream = callResult.inputStream
                        remoteResponse.headers = callResult.headers
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        @Suppress("UNCHECKED_CAST")
                        response = EntityWithListRemoteResponse(remoteResponse, entityDataMapper) as EntityRemoteResponse<Boolean>
                    } else {
                        val remoteResponse = RemoteResponse<Boolean>()
                        remoteResponse.isSuccess = callResult.isSuccess
                        remoteResponse.inputStream = callResult.inputStream
                        remoteResponse.headers = callResult.headers
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            response = EntityRemoteResponse(this, remoteResponse, entityDataMapper)
                        } else {
                            if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            @Suppress("UNCHECKED_CAST")
                            response = ListRemoteResponse(this, remoteResponse, JsonListToListMapper(entityDataMapper)) as EntityRemoteResponse<Boolean>
                        }
                    }
                    // A parsed response that reports failure is rethrown into the catches below.
                    if (response.isSuccess) return@run Either.Right(response)
                    throw response.exception ?: RemoteException(
                        this,
                        "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                    )
                }
                // Unsuccessful call: parse the error body if there is one
                val errorInputStream = callResult.errorInputStream
                // A missing or unparseable error body falls back to "Unparsed exception".
                throw (if (errorInputStream != null) parseException(this, errorInputStream, callResult.responseCode) else null)
                    ?: RemoteException(this, "Unparsed exception")
            } catch (e: AccessRejectedByLicenseForOnline) {
                Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
            } catch (e: SocketTimeoutException) {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(this, e).toLeft()
            } catch (e: ConnectException) {
                // Distinguishes an unreachable server (network present) from a missing network.
                if (networkManager.isNetworkConnected())
                    Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(this, e).toLeft()
                else
                    Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(this, e).toLeft()
            } catch (e: HandledRemoteException) {
                Failure.MainFailure.RemoteFailure.HandledError(this, e).toLeft()
            } catch (e: Throwable) {
                //Непонятно, что случилось
                Failure.MainFailure.RemoteFailure.Error(this, e).toLeft()
            }
        }

}
