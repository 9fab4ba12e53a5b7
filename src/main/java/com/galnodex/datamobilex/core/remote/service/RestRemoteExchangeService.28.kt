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
 * Every outcome of an exchange call is returned as Either; exceptions are caught and mapped to
 * Failure values rather than propagated.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /**
     * Must be assigned before onArtScanSelect runs; otherwise the access throws
     * UninitializedPropertyAccessException, which the catch-all turns into RemoteFailure.Error.
     */
    private lateinit var restApi: RestApi
    private lateinit var settings: RemoteServiceSettings

    open suspend fun onArtScanSelect(
        username: String,
        password: String,
        barcodeArgs: BarcodeArgs,
        docTypeCode: String,
        docNumber: String,
        needDetails: Boolean,
        forceOnline: Boolean,
        locator: MarkingLocator
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        val exFnType = ExchangeFunction.ON_ART_SCAN_SELECT
        try {
            val mapper = JsonToDocDetailEntityMapper(
                unloadFullBarcode = settings.isUnloadFullBarcode,
                useSecondaryBarcode = settings.isUseSecondarySn,
                needDetails = needDetails
            )
            // The license is checked before any request is built, so a rejected license never
            // reaches the network.
            if (licenseProvider.isAllowOnline()) {
                val resp = executeCall(
                    restApi.getDocArtsDetails(
                        query = QueryParams.getSession(username, password),
                        request = OnArtScanRequest(
                            locator = locator,
                            operationTypeCode = OperationType.SELECT,
                            barcodeArgs = barcodeArgs,
                            docTypeCode = docTypeCode,
                            docNumber = docNumber,
                            needDetails = needDetails,
                            forceOnline = forceOnline
                        )
                    )
                )
                if (resp.isSuccess) {
                    // Wrap the raw call result into a response the mappers can read
                    val remoteResponse = RemoteResponse<Any?>().apply {
                        isSuccess = resp.isSuccess
                        inputStream = resp.inputStream
                        headers = resp.headers
                    }
                    // The wrapper class is chosen by mapper type: data-part mappers read the body
                    // through EntityWithListRemoteResponse, others through entity or list
                    // wrappers.
                    val res = when (mapper) {
                        is JsonToDataPartMapper -> {
                            if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                                throw Exception("Unknown assignable response")
                            EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<DocDetails>
                        }
                        else -> when {
                            ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> EntityRemoteResponse(
                                exFnType,
                                remoteResponse,
                                mapper as RemoteToEntityMapper
                            ) as ListRemoteResponse<DocDetails>
                            ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) -> ListRemoteResponse(
                                exFnType, remoteResponse, JsonListToListMapper(mapper)
                            )
                            else -> throw Exception("Unknown assignable response")
                        }
                    }
                    // A mapped but unsuccessful response is rethrown so the catch blocks below
                    // convert it. If it carries no exception, a generic RemoteException is thrown
                    // instead.
                    if (res.isSuccess)
                        return Either.Right(res)
                    else {
                        throw res.exception
                            ?: RemoteException(exFnType, "Неизвестная ошибка при обращении на сервер")
                    }
                } else {
                    // The error body is parsed first. When the body is absent or yields no
                    // exception, the generic "Unparsed exception" below is thrown instead.
                    resp.errorInputStream?.apply {
                        parseException(
                            exFnType,
                            this,
                            resp.responseCode
                        )?.apply { throw this }
                    }
                    throw RemoteException(exFnType, "Unparsed exception")
                }
            } else
                throw AccessRejectedByLicenseForOnline()
        } catch (ex: AccessRejectedByLicenseForOnline) {
            // Raised above when the license forbids online exchange.
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            // A timeout is reported as a connection failure without checking connectivity.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exFunctionType = exFnType,
                ex = ex
            ).toLeft()
        } catch (ex: ConnectException) {
            // A refused connection counts as an unreachable server only when the device itself has
            // a network; otherwise it is a local connection failure.
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exFunctionType = exFnType,
                    ex = ex
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exFnType,
                    ex = ex
                ).toLeft()
            }
        } catch (ex: HandledRemoteException) { // It is already somehow handled
            // Must stay ahead of the Throwable catch so already handled errors keep their own
            // failure type.
            return Failure.MainFailure.RemoteFailure.HandledError(
                exFiType = exFnType,
                handledEx = ex
            ).toLeft()
        } catch (ex: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(
                exFiType = exFnType,
                ex = ex
            ).toLeft()
        }
    }
}
