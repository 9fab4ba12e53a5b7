package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Image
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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToFloatMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToImageEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException
import javax.inject.Inject

/**
 * REST exchange service. Each call checks the online licence before any request is sent, then
 * turns the reply or any thrown exception into an Either, so callers never see an exception from
 * these methods.
 */
open class RestRemoteExchangeService @Inject constructor(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    /**
     * Must be assigned before the first call. It is read inside the try block, so an unset value
     * surfaces as RemoteFailure.Error rather than a crash.
     */
    private lateinit var restApi: RestApi

    override suspend fun getArtQtyByScales(
        sn: String,
        userName: String,
        docId: String,
        scalesBarcode: String,
        details: DocDetails,
    ): Either<Failure, EntityRemoteResponse<Float>> {
        // Passed into every response, exception and failure below so the caller can tell which
        // exchange produced it.
        val funName = ExchangeFunction.GET_ART_QTY_BY_SCALES

        return try {
            val resultMapper = JsonToFloatMapper()

            // Checked before executeCall so that no request leaves the device when the licence
            // forbids online work.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            val executeCallRes = executeCall(
                restApi.getDocArtQtyByScales(
                    sessionValue = QueryParams.getSession(sn, userName),
                    docIdValue = QueryParams.getDocId(docId),
                    docArtIdValue = QueryParams.getArtId(docId),
                    cellBarcodeValue = QueryParams.getCellBarcode(details.cell.barcode),
                    artSnValue = QueryParams.getArtSn(details.sn),
                    scalesBarcodeValue = QueryParams.getScalesBarcode(scalesBarcode)
                )
            )

            // A failed call skips the response mapping below and goes to the error-stream branch.
            if (executeCallRes.isSuccess) {
                val resultResponse: EntityRemoteResponse<Float> =
                    when (resultMapper) {
                        is JsonToDataPartMapper -> {
                            // isSuccess is always true here, since this branch runs only for a
                            // successful call. The body stream and headers are handed on unread.
                            val baseRemoteResponse = RemoteResponse<Float>().apply {
                                isSuccess = executeCallRes.isSuccess
                                inputStream = executeCallRes.inputStream
                                headers = executeCallRes.headers
                            }
                            if (EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                                EntityWithListRemoteResponse(
                                    baseRemoteResponse, resultMapper
                                ) as EntityRemoteResponse<Float>
                            } else {
                                throw Exception("Unknown assignable response")
                            }
                        }

                        else -> {
                            val baseRemoteResponse = RemoteResponse<Float>().apply {
                                isSuccess = executeCallRes.isSuccess
                                inputStream = executeCallRes.inputStream
                                headers = executeCallRes.headers
                            }

                            if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                                EntityRemoteResponse(
                                    funName, baseRemoteResponse, resultMapper as RemoteToEntityMapper
                                )
                            } else if (EntityRemoteResponse::class.java.isAssignableFrom(
                                    ListRemoteResponse::class.java
                                )
                            ) {
                                ListRemoteResponse(
                                    funName, baseRemoteResponse, JsonListToListMapper(resultMapper)
                                ) as EntityRemoteResponse<Float>
                            } else {
                                throw Exception("Unknown assignable response")
                            }
                        }
                    }
                // A response can still report failure after it is wrapped. Its exception is
                // rethrown so the catch clauses below classify it the same way as transport
                // errors.
                if (resultResponse.isSuccess) {
                    Either.Right(resultResponse)
                } else {
                    throw resultResponse.exception
                        ?: RemoteException(funName, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // The error body is parsed together with the HTTP status code. With no error
                // stream there is nothing to parse, so a generic RemoteException is thrown
                // instead.
                throw executeCallRes.errorInputStream?.let {
                    parseException(funName, it, executeCallRes.responseCode)
                } ?: RemoteException(funName, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            // A licence rejection carries no cause, which keeps it separate from the remote
            // failures below.
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always reported as a connection failure, without checking whether a
            // network is present.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction = funName, cause = e
            ).toLeft()
        } catch (e: ConnectException) {
            // With a live network the server itself is unreachable, otherwise the device is offline
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exchangeFunction = funName,
                    cause = e,
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction = funName, cause = e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // This must stay above the Throwable clause, or handled server errors would be
            // reported as generic errors.
            Failure.MainFailure.RemoteFailure.HandledError(
                exchangeFunction = funName,
                cause = e,
            ).toLeft()

        } catch (e: Throwable) {
            // Catches everything not matched above, including mapping errors and the "Unknown
            // assignable response" exceptions.
            Failure.MainFailure.RemoteFailure.Error(
                exchangeFunction = funName,
                cause = e,
            ).toLeft()
        }
    }

    /**
     * Same flow as getArtQtyByScales, with the reply wrapped as a ListRemoteResponse of images.
     */
    override suspend fun getArtPhotos(
        sn: String,
        userName: String,
        artId: String,
    ): Either<Failure, ListRemoteResponse<Image>> {
        val funName = ExchangeFunction.GET_ART_PHOTOS

        return try {
            val resultMapper = JsonToImageEntityMapper()

            // Checked before executeCall so that no request leaves the device when the licence
            // forbids online work.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            val executeCallRes = executeCall(
                restApi.getArtPhotos(
                    sessionValue = QueryParams.getSession(sn, userName),
                    artIdValue = QueryParams.getArtId(artId),
                )
            )

            if (executeCallRes.isSuccess) {
                val resultResponse: ListRemoteResponse<Image> =
                    when (resultMapper) {
                        is JsonToDataPartMapper -> {
                            // isSuccess is always true here, since this branch runs only for a
                            // successful call. The body stream and headers are handed on unread.
                            val baseRemoteResponse = RemoteResponse<Image>().apply {
                                isSuccess = executeCallRes.isSuccess
                                inputStream = executeCallRes.inputStream
                                headers = executeCallRes.headers
                            }

                            if (ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                                EntityWithListRemoteResponse(
                                    baseRemoteResponse, resultMapper
                                ) as ListRemoteResponse<Image>
                            } else {
                                throw Exception("Unknown assignable response")
                            }
                        }

                        else -> {
                            val baseRemoteResponse = RemoteResponse<Image>().apply {
                                isSuccess = executeCallRes.isSuccess
                                inputStream = executeCallRes.inputStream
                                headers = executeCallRes.headers
                            }

                            if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                                EntityRemoteResponse(
                                    funName, baseRemoteResponse, resultMapper as RemoteToEntityMapper
                                ) as ListRemoteResponse<Image>
                            } else if (ListRemoteResponse::class.java.isAssignableFrom(
                                    ListRemoteResponse::class.java
                                )
                            ) {
                                ListRemoteResponse(
                                    funName, baseRemoteResponse, JsonListToListMapper(resultMapper)
                                ) as ListRemoteResponse<Image>
                            } else {
                                throw Exception("Unknown assignable response")
                            }
                        }
                    }
                // A response can still report failure after it is wrapped. Its exception is
                // rethrown so the catch clauses below classify it.
                if (resultResponse.isSuccess) {
                    Either.Right(resultResponse)
                } else {
                    throw resultResponse.exception
                        ?: RemoteException(
                            funName,
                            "Неизвестная ошибка при обращении на сервер"
                        )
                }
            } else {
                // The error body is parsed together with the HTTP status code. With no error
                // stream, a generic RemoteException is thrown instead.
                throw executeCallRes.errorInputStream?.let {
                    parseException(funName, it, executeCallRes.responseCode)
                } ?: RemoteException(funName, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always reported as a connection failure, without checking whether a
            // network is present.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction = funName, cause = e
            ).toLeft()
        } catch (e: ConnectException) {
            // With a live network the server itself is unreachable, otherwise the device is offline
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exchangeFunction = funName,
                    cause = e,
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction = funName, cause = e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // This must stay above the Throwable clause, or handled server errors would be
            // reported as generic errors.
            Failure.MainFailure.RemoteFailure.HandledError(
                exchangeFunction = funName,
                cause = e,
            ).toLeft()

        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(
                exchangeFunction = funName,
                cause = e,
            ).toLeft()
        }
    }

}
