package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.VerifyDocDetailResult
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.VerifyDocDetailsRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.request.rest.DocDetailToRestJsonMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToVerifyDocDetailResultMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

// Exchange service that talks to the server through the REST API.
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    /**
     * Both lateinit fields must be set before verifyDocDetail runs; if not, reading them inside
     * the try throws, and the last catch returns it as a generic Error Left.
     */
    private lateinit var settings: RemoteServiceSettings
    private lateinit var restApi: RestApi

    // Checks document details on the server; every failure is returned as a Left.
    override suspend fun verifyDocDetail(login: String?, password: String?, useUuid: Boolean, className: String,
                                         objectMap: DocDetails, operationType: OperationType
    ): Either<Failure, EntityRemoteResponse<VerifyDocDetailResult>> {
        val funcType = ExchangeFunction.VERIFY_DOC_DETAILS
        val parser = JsonToVerifyDocDetailResultMapper()

        return try {
            // The license is checked before any request is built, so a rejected device never
            // reaches the network and gets the license failure from the first catch.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            val api = restApi
            val auth = QueryParams.getSession(login, password)
            val mapper = DocDetailToRestJsonMapper(settings.isUseSecondarySn, useUuid)
            val payload = VerifyDocDetailsRequest(mapper, className, operationType, objectMap)

            val result = executeCall(api.verifyDocDetail(auth, payload))

            if (result.isSuccess) {
                // Parsing the response
                val remote = RemoteResponse<VerifyDocDetailResult>()
                val response: EntityRemoteResponse<VerifyDocDetailResult> = when (parser) {
                    is JsonToDataPartMapper -> {
                        // The response wrapper reads status, body stream and headers from this
                        // object, so all three are copied before it is built.
                        remote.isSuccess = result.isSuccess
                        remote.inputStream = result.inputStream
                        remote.headers = result.headers
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            EntityWithListRemoteResponse(remote, parser) as EntityRemoteResponse<VerifyDocDetailResult>
                        } else {
                            throw Exception("Unknown assignable response")
                        }
                    }
                    else -> {
                        remote.isSuccess = result.isSuccess
                        remote.inputStream = result.inputStream
                        remote.headers = result.headers
                        when {
                            EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> {
                                EntityRemoteResponse(funcType, remote, parser)
                            }
                            EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) -> {
                                ListRemoteResponse(funcType, remote, JsonListToListMapper(parser)) as EntityRemoteResponse<VerifyDocDetailResult>
                            }
                            else -> {
                                throw Exception("Unknown assignable response")
                            }
                        }
                    }
                }

                // Returning the 'Right' result with the response, or throwing its error
                if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    // A failed parsed response is rethrown so the catch blocks below map it; a
                    // HandledRemoteException becomes HandledError, and any other exception becomes
                    // Error.
                    throw response.exception ?: RemoteException(funcType, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // Handling and parsing the exception
                throw result.errorInputStream?.let { parseException(function = funcType, error = it, responseCode = result.responseCode) }
                    ?: RemoteException(funcType, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(funcType, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection counts as the server being unreachable only while the device
            // reports a network; otherwise it is reported as a lost connection, like a timeout.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(funcType, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(funcType, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(funcType, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(funcType, e).toLeft()
        }
    }

}
