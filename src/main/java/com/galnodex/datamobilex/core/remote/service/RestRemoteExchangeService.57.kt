package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.api.RestApi
import com.galnodex.datamobilex.core.remote.data.request.rest.QueryParams
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBooleanMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToPreviewImageEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Each exchange call returns failures as Either.Left rather than throwing. Success and every
 * failure path meet in one try/catch, so callers only ever see a Failure or a mapped response.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    /**
     * Must be assigned before any call. Otherwise the access throws inside the try and ends up as
     * a generic RemoteFailure.Error.
     */
    private lateinit var restApi: RestApi

    override suspend fun getArtsPreviewPhotosByParts(
        sn: String,
        userName: String,
        part: Int
    ): Either<Failure, EntityWithListRemoteResponse<Image>> {
        val function = ExchangeFunction.GET_PREVIEW_PHOTOS_BY_PARTS
        return try {
            val mapper = JsonToDataPartMapper<Image>(JsonToPreviewImageEntityMapper())
            // The license check comes before any request. When online exchange is not allowed, no
            // network call is made.
            if (licenseProvider.isAllowOnline()) {
                executeCall(
                    call = restApi.getArtsPreviewPhotosByParts(
                        QueryParams.getSession(sn, userName),
                        QueryParams.getPart(part)
                    )
                ).let {
                    if (it.isSuccess) {
                        // The mapped response reads from a copy of the call result
                        val connectionResponseBody = RemoteResponse<Any>().apply {
                            isSuccess = it.isSuccess
                            inputStream = it.inputStream
                            headers = it.headers
                        }
                        val response = EntityWithListRemoteResponse(connectionResponseBody, mapper)
                        // The call can succeed while the mapped response still fails, for example
                        // when the body cannot be mapped. That case throws the mapper's exception,
                        // or a generic RemoteException when there is none.
                        if (response.isSuccess) Either.Right(response)
                        else throw response.exception
                            ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                    } else {
                        // On an unsuccessful call, the error body and response code are turned
                        // into an exception. When there is no error body, a generic "Unparsed
                        // exception" is thrown, so this branch never returns normally.
                        throw it.errorInputStream?.let { error ->
                            parseException(
                                function,
                                error,
                                it.responseCode
                            )
                        } ?: RemoteException(function, "Unparsed exception")
                    }
                }
            } else {
                // Thrown only so the catch below maps it to the license failure, keeping a single
                // exit path for all failures.
                throw AccessRejectedByLicenseForOnline()
            }
        } catch (functionException: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (socketTimeoutException: SocketTimeoutException) {
            // Timeouts always count as connection failures. A refused connection is split in the
            // next catch: server unreachable if the device reports a network, connection failure
            // if not.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function,
                socketTimeoutException
            ).toLeft()
        } catch (connectExceptionException: ConnectException) {
            (if (networkManager.isNetworkConnected()) Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                function,
                connectExceptionException
            )
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function,
                connectExceptionException
            )).toLeft()
        } catch (handledRemoteException: HandledRemoteException) {
            // This catch must stay above the Throwable catch, or handled server errors would be
            // reported as generic errors.
            Failure.MainFailure.RemoteFailure.HandledError(function, handledRemoteException).toLeft()
        } catch (exception: Throwable) {
            // Catch-all for everything else, including mapping errors and the generic
            // RemoteExceptions thrown above.
            Failure.MainFailure.RemoteFailure.Error(function, exception).toLeft()
        }
    }

    /**
     * Same flow as getArtsPreviewPhotosByParts, but the body is mapped to a single Boolean result.
     */
    override suspend fun deleteArtPhoto(
        sn: String,
        userName: String,
        artId: String,
        imageId: String
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val function = ExchangeFunction.DELETE_ART_PHOTO
        return try {
            val mapper = JsonToBooleanMapper()
            if (licenseProvider.isAllowOnline()) {
                executeCall(
                    call = restApi.deleteArtPhoto(
                        QueryParams.getSession(sn, userName),
                        QueryParams.getArtId(artId),
                        QueryParams.getImageId(imageId)
                    )
                ).let {
                    if (it.isSuccess) {
                        // The mapped response reads from a copy of the call result
                        val connectionResponseBody = RemoteResponse<Any>().apply {
                            isSuccess = it.isSuccess
                            inputStream = it.inputStream
                            headers = it.headers
                        }
                        val response = EntityRemoteResponse(function, connectionResponseBody, mapper)
                        if (response.isSuccess) Either.Right(response)
                        else throw response.exception
                            ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                    } else {
                        throw it.errorInputStream?.let { error ->
                            parseException(
                                function,
                                error,
                                it.responseCode
                            )
                        } ?: RemoteException(function, "Unparsed exception")
                    }
                }
            } else {
                throw AccessRejectedByLicenseForOnline()
            }
        } catch (functionException: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (socketTimeoutException: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function,
                socketTimeoutException
            ).toLeft()
        } catch (connectExceptionException: ConnectException) {
            (if (networkManager.isNetworkConnected()) Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                function,
                connectExceptionException
            )
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function,
                connectExceptionException
            )).toLeft()
        } catch (handledRemoteException: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, handledRemoteException).toLeft()
        } catch (exception: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, exception).toLeft()
        }
    }
}
