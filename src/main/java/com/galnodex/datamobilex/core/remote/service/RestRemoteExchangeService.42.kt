package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.DocLogsType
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
import java.net.ConnectException
import java.net.SocketTimeoutException

open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {
    /**
     * Both must be assigned before getDocLogs runs. Otherwise the access throws, and the catch-all
     * below turns it into a generic remote error.
     */
    private lateinit var restApi: RestApi
    private lateinit var settings: RemoteServiceSettings

    /** Получить лог накладной истории */
    @Suppress("UNCHECKED_CAST")
    override suspend fun getDocLogs(
        sn: String,
        userName: String,
        doc: Doc
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        val function = ExchangeFunction.GET_DOC_LOGS
        return try {
            val mapper = JsonToDocDetailEntityMapper(
                settings.isUnloadFullBarcode,
                settings.isUseSecondarySn,
                doc.template.isUseEgais
            )
            // The license check runs inside the try, so a refusal ends up as a license failure
            // rather than a remote error, and no request is sent.
            if (!licenseProvider.isAllowOnline) throw AccessRejectedByLicenseForOnline()
            val result = executeCall(
                restApi.getDocLogs(
                    authParam = QueryParams.getSession(sn, userName),
                    docId = QueryParams.getDocId(doc.outID),
                    lastRequestAt = QueryParams.getLastRequestAt(doc.groupLastRequestDate),
                    docLogsType = QueryParams.getLogsType(DocLogsType.LOGS_FROM_SERVER),
                )
            )

            if (result.isSuccess) {
                // The response wrapper depends on the mapper kind and on what the expected response type accepts
                val response: ListRemoteResponse<DocDetails> = when (mapper) {
                    is JsonToDataPartMapper -> {
                        if (!ListRemoteResponse::class.java
                                .isAssignableFrom(EntityWithListRemoteResponse::class.java)
                        ) {
                            throw Exception("Unknown assignable response")
                        }
                        // The raw result's success flag, stream and headers are copied into a
                        // fresh response that the mapper reads.
                        EntityWithListRemoteResponse(RemoteResponse<Any?>().apply {
                            isSuccess = result.isSuccess
                            inputStream = result.inputStream
                            headers = result.headers
                        }, mapper) as ListRemoteResponse<DocDetails>
                    }

                    else -> when {
                        // Order matters here. A class is always assignable from itself, so the
                        // plain list branch below matches anything this entity branch lets
                        // through.
                        ListRemoteResponse::class.java
                            .isAssignableFrom(EntityRemoteResponse::class.java) -> {
                            EntityRemoteResponse(
                                function, RemoteResponse<Any?>().apply {
                                    isSuccess = result.isSuccess
                                    inputStream = result.inputStream
                                    headers = result.headers
                                }, mapper as RemoteToEntityMapper<Any?, DocDetails>
                            ) as ListRemoteResponse<DocDetails>
                        }

                        ListRemoteResponse::class.java
                            .isAssignableFrom(ListRemoteResponse::class.java) -> {
                            ListRemoteResponse(
                                function,
                                RemoteResponse<Any?>().apply {
                                    isSuccess = result.isSuccess
                                    inputStream = result.inputStream
                                    headers = result.headers
                                }, JsonListToListMapper(mapper)
                            ) as ListRemoteResponse<DocDetails>
                        }

                        else -> throw Exception("Unknown assignable response")
                    }
                }

                // A wrapper that reports failure throws its own exception if it has one. That
                // exception is then sorted by the catch clauses below.
                if (response.isSuccess) {
                    Either.Right(response)
                } else throw response.exception ?: RemoteException(
                    function = function, message = "Неизвестная ошибка при обращении на сервер"
                )
            } else {
                // The error body is parsed only when the server sent one. With no error stream the
                // call fails with a generic "Unparsed exception".
                val executeResponseError: Throwable? = result.errorInputStream?.let {
                    parseException(
                        function = function,
                        error = it,
                        responseCode = result.responseCode
                    )
                }
                throw executeResponseError ?: RemoteException(
                    function = function,
                    message = "Unparsed exception"
                )
            }

        } catch (exception: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (exception: SocketTimeoutException) {
            // A timeout is always reported as a network connection failure, whether or not the
            // device has a network.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, exception).toLeft()
        } catch (exception: ConnectException) {
            (if (networkManager.isNetworkConnected) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, exception).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, exception).toLeft()
            })
        } catch (exception: HandledRemoteException) {
            // This catch sits before the Throwable catch, so errors the server reported stay
            // distinct from unexpected ones.
            Failure.MainFailure.RemoteFailure.HandledError(function, exception).toLeft()
        } catch (exception: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, exception).toLeft()
        }
    }
}
