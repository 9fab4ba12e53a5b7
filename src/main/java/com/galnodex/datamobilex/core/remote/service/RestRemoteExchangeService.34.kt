package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GetPalletDetailsRequest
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
    private val licenseProvider: LicenseProvider
) :
    RemoteExchangeService() {

    private lateinit var restApi: RestApi
    private lateinit var settings: RemoteServiceSettings

    // Asks the server for the details of the scanned pallet; every failure is returned as Either.Left
    override suspend fun onPalletScan(
        userName: String,
        password: String,
        args: BarcodeArgs,
        docNumber: String,
        docDate: String
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        // Tags every failure and response from this call.
        val function = ExchangeFunction.ON_PALLET_SCAN

        try {
            // Built inside try, so reading settings before they are set (lateinit) ends in the
            // Throwable catch as an Error failure.
            val jsonToEntityMapper: JsonToEntityMapper<DocDetails> = JsonToDocDetailEntityMapper(
                isFullBarcodeTransmission = settings.isUnloadFullBarcode(),
                sscc18Mode = settings.isUseSecondarySn(),
                checkOther = false
            )

            // License is checked before any network call. The thrown exception is caught below and
            // becomes a license failure, not a remote error.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }

            val result = executeCall(
                restApi.getPalletDetails(
                    session = QueryParams.getSession(userName, password),
                    body = GetPalletDetailsRequest(
                        barcode = args.barcode, docNumber = docNumber, docDate = docDate,
                        modifiedBarcode = args.modifiedGs1Barcode
                    )
                )
            )

            if (result.isSuccess) {
                val remoteResponse = RemoteResponse<DocDetails>()
                // Only status, stream and headers are carried over; the wrapper built below reads
                // the reply from this stream.
                remoteResponse.isSuccess = result.isSuccess
                remoteResponse.inputStream = result.inputStream
                remoteResponse.headers = result.headers

                // The response type depends on the kind of mapper used for the reply
                val response: ListRemoteResponse<DocDetails> =
                    if (jsonToEntityMapper is JsonToDataPartMapper<*>) {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(remoteResponse, jsonToEntityMapper) as ListRemoteResponse<DocDetails>
                    } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                        EntityRemoteResponse(
                            function,
                            remoteResponse,
                            jsonToEntityMapper as RemoteToEntityMapper<DocDetails>
                        ) as ListRemoteResponse<DocDetails>
                    } else {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        ListRemoteResponse(function, remoteResponse, JsonListToListMapper(jsonToEntityMapper))
                    }

                if (response.isSuccess) {
                    return Either.Right(response)
                }
                // The HTTP call succeeded but reading the reply failed. Its own exception is
                // rethrown so the catches below classify it, e.g. HandledRemoteException becomes
                // HandledError.
                throw response.exception
                    ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            }

            // Error body, when present, is parsed into an exception with the response code;
            // otherwise a generic RemoteException is thrown.
            val errorInputStream = result.errorInputStream
            val exception =
                if (errorInputStream != null)
                    parseException(function, errorInputStream, result.responseCode)
                else
                    null
            throw exception ?: RemoteException(function, "Unparsed exception")

        } catch (ex: AccessRejectedByLicenseForOnline) {
            return toLeft(Failure.License.RejectedAccessForOnlineExchangeByLicense)

        } catch (ex: SocketTimeoutException) {
            // Timeouts are always reported as a connection failure, without checking connectivity
            // as ConnectException does.
            return toLeft(
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function,
                    ex
                )
            )

        } catch (ex: ConnectException) {
            // A refused connection is reported as server unreachable while the device has a
            // network, and as a connection failure when it has none.
            val relevanceFailure =
                if (networkManager.isNetworkConnected())
                    Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex)
                else
                    Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex)
            return toLeft(relevanceFailure)

        } catch (ex: HandledRemoteException) {
            return toLeft(Failure.MainFailure.RemoteFailure.HandledError(function, ex))

        } catch (ex: Throwable) {
            return toLeft(Failure.MainFailure.RemoteFailure.Error(function, ex))
        }
    }
}
