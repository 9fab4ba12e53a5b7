package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GenerateNewBarcodeRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBarcodeEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.io.InputStream
import java.net.ConnectException
import java.net.SocketTimeoutException

open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    /**
     * Must be assigned before generateNewBarcode runs. Otherwise the access throws
     * UninitializedPropertyAccessException, which the final catch returns as RemoteFailure.Error.
     */
    private lateinit var restApi: RestApi

    // Calls the REST API, maps the response or the error, and turns failures into Either values.
    override suspend fun generateNewBarcode(
        baseUrl: String,
        userName: String,
        password: String,
        prefix: String,
        info: String,
        sessionId: String,
        serverIp: String,
        serverPort: String,
        locationId: String,
    ): Either<Failure, EntityRemoteResponse<Barcode>> {
        // Every RemoteFailure returned carries this value, so callers can tell which exchange
        // failed.
        val remoteExchangeFunction = ExchangeFunction.GENERATE_BARCODE
        return try {
            val responseConverter: JsonToEntityMapper<Barcode> = JsonToBarcodeEntityMapper()
            // Checked before any request is sent, so a license without online access never reaches
            // the server; its catch returns a License failure, not a RemoteFailure.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val response = executeCall(
                restApi.generateBarcode(
                    QueryParams.getSession(baseUrl, userName),
                    GenerateNewBarcodeRequest(
                        password,
                        prefix,
                        serverPort,
                        locationId,
                        info,
                        sessionId,
                        serverIp,
                    )
                )
            )
            if (response.isSuccess) {
                val remoteResponse = RemoteResponse<Barcode>()
                remoteResponse.isSuccess = response.isSuccess
                remoteResponse.inputStream = response.inputStream
                remoteResponse.headers = response.headers
                // Wraps the raw response in the response type that fits the mapper
                val result: EntityRemoteResponse<Barcode> = if (responseConverter is JsonToDataPartMapper<*>) {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, responseConverter) as EntityRemoteResponse<Barcode>
                } else if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(remoteExchangeFunction, remoteResponse, responseConverter)
                } else {
                    if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(
                        remoteExchangeFunction,
                        remoteResponse,
                        JsonListToListMapper(responseConverter)
                    ) as EntityRemoteResponse<Barcode>
                }
                // A successful HTTP response can still fail while its body is mapped. The mapper's
                // exception is rethrown, or a generic RemoteException if it gives none, and the
                // catches below classify it.
                if (result.isSuccess) {
                    Either.Right(result)
                } else {
                    throw result.exception ?: RemoteException(remoteExchangeFunction, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // The error body is parsed together with the response code. A missing body and a
                // body that yields no exception both end as the same generic RemoteException.
                val errorInputStream: InputStream? = response.errorInputStream
                if (errorInputStream != null) {
                    val exception: Exception? =
                        parseException(remoteExchangeFunction, errorInputStream, response.responseCode)
                    if (exception != null) {
                        throw exception
                    } else {
                        throw RemoteException(remoteExchangeFunction, "Unparsed exception")
                    }
                } else {
                    throw RemoteException(remoteExchangeFunction, "Unparsed exception")
                }
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always reported as a network failure, whatever the network state.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(remoteExchangeFunction, e).toLeft()
        } catch (e: ConnectException) {
            // A refused connection counts as the server being unreachable only when the device
            // reports a network; without one it is reported as a network failure.
            if (networkManager.isNetworkConnected) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(remoteExchangeFunction, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(remoteExchangeFunction, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // This catch must stay above the Throwable catch, or handled server errors would be
            // reported as generic errors.
            Failure.MainFailure.RemoteFailure.HandledError(remoteExchangeFunction, e).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(remoteExchangeFunction, e).toLeft()
        }
    }

}
