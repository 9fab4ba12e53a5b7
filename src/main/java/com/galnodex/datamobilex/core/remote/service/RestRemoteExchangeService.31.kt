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
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocDetailEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
open class RestRemoteExchangeService
@Inject
constructor(
    networkManager: INetworkManager,
    private val logService: ILogService,
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    private lateinit var settings: RemoteServiceSettings
    private lateinit var restApi: RestApi

    override suspend fun onArtScanInsertMarking(
        login: String,
        password: String,
        documentId: String,
        markingCode: String,
        lineId: String?,
        batchId: String?,
        withDetails: Boolean,
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        val function = ExchangeFunction.ON_ART_SCAN_INSERT_MARKING
        // Every failure, including use of settings or restApi before they are assigned, is thrown
        // inside this try and turned into a Left by the catch blocks below, so callers never see
        // an exception.
        return try {
            val jsonMapper: JsonToEntityMapper<DocDetails> = JsonToDocDetailEntityMapper(
                unloadFullBarcode = settings.isUnloadFullBarcode,
                useSecondarySn = settings.isUseSecondarySn,
                withDetails = withDetails,
            )
            // Checked inside the try so the rejection maps to the license failure rather than a
            // generic remote error, and before any request is sent.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            executeCall(
                restApi.getDocArtsMarkingDetails(
                    QueryParams.getSession(login, password),
                    OnArtScanMarkingRequest(
                        OperationType.INSERT,
                        documentId,
                        lineId,
                        batchId,
                        markingCode,
                    ),
                )
            ).let { executeCallResult ->
                if (executeCallResult.isSuccess) {
                    // isSuccess is always true on this branch; the wrapper can still report
                    // failure after parsing the stream.
                    val remoteResponse = RemoteResponse<DocDetails>().apply {
                        isSuccess = executeCallResult.isSuccess
                        inputStream = executeCallResult.inputStream
                        headers = executeCallResult.headers
                    }
                    // Wrap the raw response according to the mapper kind
                    val response: ListRemoteResponse<DocDetails> = if (jsonMapper is JsonToDataPartMapper<*>) {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(remoteResponse, jsonMapper) as ListRemoteResponse<DocDetails>
                    } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(
                            function,
                            remoteResponse,
                            jsonMapper as RemoteToEntityMapper<DocDetails>
                        ) as ListRemoteResponse<DocDetails>
                    } else {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(function, remoteResponse, JsonListToListMapper(jsonMapper))
                    }
                    response.let {
                        // A wrapper that failed while reading the body throws its own exception,
                        // or a generic RemoteException when it has none.
                        if (it.isSuccess) Either.Right(it)
                        else throw it.exception ?: RemoteException(
                            function,
                            "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                        )
                    }
                } else {
                    // parseException runs only when an error stream exists; with no stream, or
                    // nothing parsed, a generic RemoteException is thrown instead.
                    executeCallResult.errorInputStream?.run {
                        parseException(function, this, executeCallResult.responseCode)
                    }.run {
                        throw this ?: RemoteException(function, "Unparsed exception")
                    }
                }
            }
        } catch (ex: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            // A timeout is reported as a network connection failure whether or not the device is
            // online.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: ConnectException) {
            (if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex)
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex)
            }).toLeft()
        } catch (ex: HandledRemoteException) {
            // Must stay above the Throwable catch, which would otherwise absorb handled server
            // errors as generic ones.
            Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (ex: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
        }
    }
}
