package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.ReplaceTaskRequest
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

open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    /**
     * Both lateinit fields must be assigned before replaceTask runs. Otherwise the access throws
     * inside runCatching and comes back as a generic RemoteFailure.Error.
     */
    private lateinit var settings: RemoteServiceSettings
    private lateinit var restApi: RestApi

    // Runs the replace-task call, maps a successful response, parses an error response
    // and turns every outcome into an Either.
    open suspend fun replaceTask(
        sessionName: String,
        schema: String,
        docId: String,
        contentList: List<DocDetails>,
        type: OperationType,
        cell: Cell,
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        val function = ExchangeFunction.REPLACE_DOC_TASK

        // runCatching is inline, so the return of Either.Right below exits replaceTask directly.
        // Every exception thrown in this block, including the ones thrown on purpose, is turned
        // into a Left by getOrElse.
        return runCatching {
            val isFileMode = false
            val executeCallResult: ExecuteCallResult
            val remoteResponse: ListRemoteResponse<DocDetails>
            // The mapper's flags come from settings, and file mode is always off for this call.
            val mapper: JsonToEntityMapper = JsonToDocDetailEntityMapper(
                settings.isUnloadFullBarcode(),
                settings.isUseSecondarySn(),
                isFileMode
            )
            // The license is checked before any request goes out, so a denied device never reaches
            // the server. Its exception is mapped to the License failure, not to a remote one.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            executeCallResult = executeCall(
                restApi.replaceDocTask(
                    QueryParams.getSession(sessionName, schema),
                    ReplaceTaskRequest(
                        docId,
                        type,
                        contentList,
                        cell
                    )
                )
            )
            // Only a successful call gets a mapped response. Any other outcome goes to the
            // error-body parsing further down.
            if (executeCallResult.isSuccess) {
                remoteResponse =
                    if (mapper is JsonToDataPartMapper) {
                        // The success flag, body stream and headers are copied into a
                        // RemoteResponse, which the response wrapper then reads.
                        val response = RemoteResponse<DocDetails>().apply {
                            isSuccess = executeCallResult.isSuccess
                            inputStream = executeCallResult.inputStream
                            headers = executeCallResult.headers
                        }
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(response, mapper) as ListRemoteResponse<DocDetails>
                    } else {
                        val response = RemoteResponse<DocDetails>().apply {
                            isSuccess = executeCallResult.isSuccess
                            inputStream = executeCallResult.inputStream
                            headers = executeCallResult.headers
                        }
                        if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            EntityRemoteResponse(
                                function,
                                response,
                                mapper as RemoteToEntityMapper<*, *>
                            ) as ListRemoteResponse<DocDetails>
                        } else {
                            if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            ListRemoteResponse(
                                function,
                                response,
                                JsonListToListMapper(mapper)
                            )
                        }
                    }

                // A transport-level success can still become a failure after mapping. In that case
                // the wrapper's own exception is thrown, or a generic RemoteException if it has
                // none.
                if (remoteResponse.isSuccess) {
                    return Either.Right(remoteResponse)
                }
                throw remoteResponse.exception ?: RemoteException(
                    function,
                    "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                )
            }
            // The error body is parsed together with the HTTP code. If there is no error stream,
            // the result is an "Unparsed exception". Either way the throw lands in getOrElse,
            // which maps it to HandledError or Error.
            throw executeCallResult.errorInputStream?.let { inputStream ->
                parseException(
                    function = function,
                    error = inputStream,
                    responseCode = executeCallResult.responseCode
                )
            } ?: RemoteException(function, "Unparsed exception")
        }.getOrElse { ex ->
            return when (ex) {
                is AccessRejectedByLicenseForOnline ->
                    Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
                is SocketTimeoutException ->
                    Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                        function,
                        ex
                    ).toLeft()
                is ConnectException -> if (networkManager.isNetworkConnected()) {
                    // A connect failure while the device reports a network means the server itself
                    // could not be reached.
                    Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                        function,
                        ex
                    ).toLeft()
                } else {
                    // With no network at all, the same exception is reported as a connection
                    // failure, the same as a socket timeout.
                    Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                        function,
                        ex
                    ).toLeft()
                }
                is HandledRemoteException ->
                    Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
                else ->
                    Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
            }
        }
    }
}
