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
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GetEgaisPalletDetailsRequest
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
 * Class for exchange functions over rest service.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    //region vars and init

    private lateinit var restApi: RestApi
    /**
     * Both lateinit fields must be assigned before an exchange call; reading either earlier throws
     * UninitializedPropertyAccessException, which the catch-all turns into an Error failure.
     */
    private lateinit var settings: RemoteServiceSettings

    //endregion

    //region exchange service functions

    //region Pdm

    override suspend fun onEgaisPalletScan2(
        organizationGuid: String,
        documentGuid: String,
        args: BarcodeArgs?,
        palletABNumber: String,
        shopGuid: String?,
        version: Int,
    ): Either<Failure, ListRemoteResponse<DocDetails>> {
        // The exchange function becomes the receiver, so every `this` below, in responses,
        // exceptions and failures, names ON_EGAIS_PALLET_SCAN_2.
        with(ExchangeFunction.ON_EGAIS_PALLET_SCAN_2) {
            try {
                // Built from the current settings on each call, so a settings change applies to
                // the next scan.
                val mapper: JsonToEntityMapper<DocDetails> =
                    JsonToDocDetailEntityMapper(
                        settings.isUnloadFullBarcode,
                        settings.isUseSecondarySn,
                        true,
                    )

                // Checked before any request is made; the thrown exception is caught below and
                // returned as a license failure, so no network call happens when online exchange
                // is not allowed.
                if (!licenseProvider.isAllowOnline) {
                    throw AccessRejectedByLicenseForOnline()
                }

                val result = executeCall(
                    restApi.getEgaisPalletDetails(
                        QueryParams.getSession(organizationGuid, documentGuid),
                        GetEgaisPalletDetailsRequest(
                            palletABNumber,
                            args?.barcode,
                            version,
                        ),
                    ),
                )

                if (result.isSuccess) {
                    // Wrap the raw call result into the response type that fits the mapper
                    val remoteResponse: ListRemoteResponse<DocDetails> =
                        if (mapper is JsonToDataPartMapper<*>) {
                            // The raw result's success flag, body stream and headers are carried
                            // over so the wrapper can read and map the body.
                            val response = RemoteResponse<DocDetails>()
                            response.isSuccess = result.isSuccess
                            response.inputStream = result.inputStream
                            response.headers = result.headers
                            if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            EntityWithListRemoteResponse(response, mapper) as ListRemoteResponse<DocDetails>
                        } else {
                            val response = RemoteResponse<DocDetails>()
                            response.isSuccess = result.isSuccess
                            response.inputStream = result.inputStream
                            response.headers = result.headers
                            if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                                EntityRemoteResponse(
                                    this,
                                    response,
                                    mapper as RemoteToEntityMapper<DocDetails>,
                                ) as ListRemoteResponse<DocDetails>
                            } else {
                                if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                    throw Exception("Unknown assignable response")
                                }
                                ListRemoteResponse(this, response, JsonListToListMapper(mapper))
                            }
                        }
                    // A response that reports failure is turned into a thrown exception, so it
                    // goes through the same failure mapping as a failed call.
                    if (remoteResponse.isSuccess) {
                        return Either.Right(remoteResponse)
                    } else {
                        if (remoteResponse.exception != null) {
                            throw remoteResponse.exception!!
                        }
                        throw RemoteException(this, "Неизвестная ошибка при обращении на сервер")
                    }
                } else {
                    val errorInputStream = result.errorInputStream
                    if (errorInputStream != null) {
                        // A parsed server error is thrown and mapped by the catches below; only
                        // when parsing yields null does the generic unparsed error apply.
                        parseException(this, errorInputStream, result.responseCode)
                            ?.also { throw it }
                            ?: throw RemoteException(this, "Unparsed exception")
                    } else {
                        throw RemoteException(this, "Unparsed exception")
                    }
                }
            } catch (exception: AccessRejectedByLicenseForOnline) {
                // Catch order matters: the specific types must stay above Throwable, which turns
                // every remaining throwable into a generic Error failure, so this function returns
                // a Left instead of throwing.
                return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
            } catch (e: SocketTimeoutException) {
                return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(this, e).toLeft()
            } catch (e: ConnectException) {
                // A refused connection while the device reports a network means the server itself
                // is unreachable; without a network it is a connection failure, the same as a
                // timeout.
                return if (networkManager.isNetworkConnected)
                    Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(this, e).toLeft()
                else
                    Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(this, e).toLeft()
            } catch (e: HandledRemoteException) {
                return Failure.MainFailure.RemoteFailure.HandledError(this, e).toLeft()
            } catch (t: Throwable) {
                return Failure.MainFailure.RemoteFailure.Error(this, t).toLeft()
            }
        }
    }

    //endregion

    //endregion
}
