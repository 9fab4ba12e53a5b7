package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.CellScanRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToCellTaskEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.io.InputStream
import java.net.ConnectException
import java.net.SocketTimeoutException

// Cell-scan select and insert calls of the REST remote exchange service. They build the request, run it,
// parse the response or the error body, and map every failure to an Either.
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /**
     * Must be assigned before either call runs. An unset value throws
     * UninitializedPropertyAccessException inside the try, so it comes back as a generic Error
     * failure.
     */
    private lateinit var restApi: RestApi

    /**
     * Asks the server to select a cell for the scanned barcode. A Right carries the mapped
     * response. Every exception raised inside the try, including the license refusal, comes back
     * as a Left.
     */
    override suspend fun onCellScanSelect(
        barcode: String?,
        cellPrefixBarcodePart: String?,
        userPlaceId: String?,
        storageSectionId: String?,
        orderId: String?,
        cellId: String?
    ): Either<Failure, EntityRemoteResponse<Cell>> {
        // Tags every response and failure from this call, so callers can tell which exchange
        // failed.
        val func = ExchangeFunction.ON_CELL_SCAN_SELECT
        return try {
            val mapper: JsonToEntityMapper<Cell> = JsonToCellTaskEntityMapper()
            // Checked before the request is built, so no network call is made when the license
            // forbids online exchange. The catch below turns this into a License failure, not a
            // remote one.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            // The barcode and prefix go in the query parameters. The place, section, order and
            // cell ids are sent in the barcode fields of the body.
            val callResult = executeCall(
                restApi.cellScan(
                    queryParams = QueryParams.getSession(barcode, cellPrefixBarcodePart),
                    body = CellScanRequest(
                        operation = OperationType.SELECT,
                        userPlaceBarcode = userPlaceId,
                        storageSectionBarcode = storageSectionId,
                        orderBarcode = orderId,
                        cellBarcode = cellId
                    )
                )
            )
            // This is only transport success. The mapped response can still fail and is checked
            // again below.
            if (callResult.isSuccess) {
                val response: EntityRemoteResponse<Cell> = if (mapper is JsonToDataPartMapper) {
                    val remoteResponse = RemoteResponse<Cell>().apply {
                        isSuccess = callResult.isSuccess
                        inputStream = callResult.inputStream
                        headers = callResult.headers
                    }
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<Cell>
                } else {
                    val remoteResponse = RemoteResponse<Cell>().apply {
                        isSuccess = callResult.isSuccess
                        inputStream = callResult.inputStream
                        headers = callResult.headers
                    }
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(func, remoteResponse, mapper as RemoteToEntityMapper)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(func, remoteResponse, JsonListToListMapper(mapper)) as EntityRemoteResponse<Cell>
                    }
                }
                if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    // Throwing here sends mapping failures through the same catch chain as
                    // transport failures. The wrapper's own exception is used when present,
                    // otherwise a fixed message.
                    throw response.exception ?: RemoteException(
                        func,
                        "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                    )
                }
            } else {
                // Error body is parsed into an exception; without a body or a parsed result a generic one is thrown
                val errorInputStream: InputStream? = callResult.errorInputStream
                val parsed = if (errorInputStream != null) {
                    // The response code travels with the error body so the parsed exception can
                    // reflect it.
                    parseException(func, errorInputStream, callResult.responseCode)
                } else {
                    null
                }
                // Used when there is no error body or it could not be parsed.
                throw parsed ?: RemoteException(func, "Unparsed exception")
            }
        } catch (online: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (exception: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(func, exception).toLeft()
        } catch (exception: ConnectException) {
            // A refused connection while the device has a network points at the server. Without a
            // network it is reported as a connection failure.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(func, exception).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(func, exception).toLeft()
            }
        } catch (exception: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(func, exception).toLeft()
        } catch (throwable: Throwable) {
            // Catches everything else, including the generic exceptions thrown above, so no
            // exception escapes the method.
            Failure.MainFailure.RemoteFailure.Error(func, throwable).toLeft()
        }
    }

    /**
     * Same flow as the select call, but sends OperationType.INSERT and tags results with
     * ON_CELL_SCAN_INSERT. A change to one method's handling needs the same change in the other.
     */
    override suspend fun onCellScanInsert(
        barcode: String?,
        cellPrefixBarcodePart: String?,
        userPlaceId: String?,
        storageSectionId: String?,
        orderId: String?,
        cellId: String?
    ): Either<Failure, EntityRemoteResponse<Cell>> {
        val func = ExchangeFunction.ON_CELL_SCAN_INSERT
        return try {
            val mapper: JsonToEntityMapper<Cell> = JsonToCellTaskEntityMapper()
            // Checked before the request is built, so no network call is made when the license
            // forbids online exchange.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val callResult = executeCall(
                restApi.cellScan(
                    queryParams = QueryParams.getSession(barcode, cellPrefixBarcodePart),
                    body = CellScanRequest(
                        operation = OperationType.INSERT,
                        userPlaceBarcode = userPlaceId,
                        storageSectionBarcode = storageSectionId,
                        orderBarcode = orderId,
                        cellBarcode = cellId
                    )
                )
            )
            if (callResult.isSuccess) {
                val response: EntityRemoteResponse<Cell> = if (mapper is JsonToDataPartMapper) {
                    val remoteResponse = RemoteResponse<Cell>().apply {
                        isSuccess = callResult.isSuccess
                        inputStream = callResult.inputStream
                        headers = callResult.headers
                    }
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as EntityRemoteResponse<Cell>
                } else {
                    val remoteResponse = RemoteResponse<Cell>().apply {
                        isSuccess = callResult.isSuccess
                        inputStream = callResult.inputStream
                        headers = callResult.headers
                    }
                    if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(func, remoteResponse, mapper as RemoteToEntityMapper)
                    } else {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(func, remoteResponse, JsonListToListMapper(mapper)) as EntityRemoteResponse<Cell>
                    }
                }
                // Throwing here sends mapping failures through the same catch chain as transport
                // failures.
                if (response.isSuccess) {
                    Either.Right(response)
                } else {
                    throw response.exception ?: RemoteException(
                        func,
                        "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                    )
                }
            } else {
                // Error body is parsed into an exception; without a body or a parsed result a generic one is thrown
                val errorInputStream: InputStream? = callResult.errorInputStream
                val parsed = if (errorInputStream != null) {
                    parseException(func, errorInputStream, callResult.responseCode)
                } else {
                    null
                }
                throw parsed ?: RemoteException(func, "Unparsed exception")
            }
        } catch (online: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (exception: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(func, exception).toLeft()
        } catch (exception: ConnectException) {
            // A refused connection while the device has a network means the server is unreachable.
            // Otherwise it is a connection failure.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(func, exception).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(func, exception).toLeft()
            }
        } catch (exception: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(func, exception).toLeft()
        } catch (throwable: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(func, throwable).toLeft()
        }
    }
}
