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
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToImageEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToPreviewImageEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Online photo exchange over REST. Each call turns every outcome into an Either, and the last
 * catch takes any Throwable, so no exception leaves these methods.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    private lateinit var restApi: RestApi

    override suspend fun getArtPhotosByParts(
        sn: String,
        userName: String,
        artId: String,
        part: Int
    ): Either<out Failure, EntityWithListRemoteResponse<Image>> {
        val apiFunc = ExchangeFunction.GET_ART_PHOTOS_BY_PARTS
        try {
            val mapper = JsonToDataPartMapper(
                dataMapper = JsonToImageEntityMapper()
            )
            // This runs before any request, so a license without online access never reaches the
            // server.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            // The sn and userName pair is sent as the session parameter. The part index goes
            // through unchanged.
            val response = executeCall(
                call = restApi.getArtPhotosByParts(
                    session = QueryParams.getSession(sn, userName),
                    artId = QueryParams.getArtId(artId),
                    part = QueryParams.getPart(part)
                )
            )
            return if (response.isSuccess) {
                // Only the success flag, body stream and headers are passed to the parser. The
                // response code and error stream are left out.
                val remoteResponse = RemoteResponse<Any>().apply {
                    isSuccess = response.isSuccess
                    inputStream = response.inputStream
                    headers = response.headers
                }
                if (!EntityWithListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                    throw Exception("Unknown assignable response")
                }
                val parsedResponse = EntityWithListRemoteResponse<Image>(remoteResponse, mapper)
                // A body that fails to parse is thrown, not returned, so it ends in the same catch
                // blocks as transport errors. Without a parser exception, a generic
                // RemoteException is used.
                if (parsedResponse.isSuccess) {
                    Either.Right(parsedResponse)
                } else
                    throw parsedResponse.exception ?: RemoteException(
                        exchangeFunction = apiFunc,
                        message = "Неизвестная ошибка при обращении на сервер"
                    )
            } else {
                // A failed response with no error stream throws right away. A failed response
                // whose error body cannot be parsed falls back to the same "Unparsed exception"
                // message.
                val parsedException = parseException(
                    function = apiFunc,
                    error = response.errorInputStream ?: throw RemoteException(
                        exchangeFunction = apiFunc,
                        message = "Unparsed exception"
                    ),
                    responseCode = response.responseCode
                )
                throw parsedException ?: RemoteException(
                    exchangeFunction = apiFunc,
                    message = "Unparsed exception"
                )
            }
        } catch (online: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (timeout: SocketTimeoutException) {
            // A timeout counts as a network failure, not a server error.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction = apiFunc,
                throwable = timeout
            ).toLeft()
        } catch (refused: ConnectException) {
            // A refused connection while the device reports a network points at the server. A null
            // result counts as no network, because only true selects RemoteServerUnreachable.
            return if (networkManager.isNetworkConnected() == true) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exchangeFunction = apiFunc,
                    throwable = refused
                )
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction = apiFunc,
                    throwable = refused
                )
            }.toLeft()
        } catch (remote: HandledRemoteException) {
            // Errors the server reported and that were parsed keep their own failure type.
            return Failure.MainFailure.RemoteFailure.HandledError(
                exchangeFunction = apiFunc,
                remoteException = remote
            ).toLeft()
        } catch (error: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(
                exchangeFunction = apiFunc,
                throwable = error
            ).toLeft()
        }
    }

    /**
     * This does the same as getArtPhotosByParts, with the preview endpoint and the preview image
     * mapper in place of the full-size ones.
     */
    override suspend fun getArtPreviewPhotosByParts(
        sn: String,
        userName: String,
        artId: String,
        part: Int
    ): Either<out Failure, EntityWithListRemoteResponse<Image>> {
        val apiFunc = ExchangeFunction.GET_ART_PREVIEW_PHOTOS_BY_PARTS
        try {
            val mapper = JsonToDataPartMapper(
                dataMapper = JsonToPreviewImageEntityMapper()
            )
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val response = executeCall(
                call = restApi.getArtPreviewPhotosByParts(
                    session = QueryParams.getSession(sn, userName),
                    artId = QueryParams.getArtId(artId),
                    part = QueryParams.getPart(part)
                )
            )
            return if (response.isSuccess) {
                val remoteResponse = RemoteResponse<Any>().apply {
                    isSuccess = response.isSuccess
                    inputStream = response.inputStream
                    headers = response.headers
                }
                if (!EntityWithListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                    throw Exception("Unknown assignable response")
                }
                val parsedResponse = EntityWithListRemoteResponse<Image>(remoteResponse, mapper)
                if (parsedResponse.isSuccess) {
                    Either.Right(parsedResponse)
                } else
                    throw parsedResponse.exception ?: RemoteException(
                        exchangeFunction = apiFunc,
                        message = "Неизвестная ошибка при обращении на сервер"
                    )
            } else {
                val parsedException = parseException(
                    function = apiFunc,
                    error = response.errorInputStream ?: throw RemoteException(
                        exchangeFunction = apiFunc,
                        message = "Unparsed exception"
                    ),
                    responseCode = response.responseCode
                )
                throw parsedException ?: RemoteException(
                    exchangeFunction = apiFunc,
                    message = "Unparsed exception"
                )
            }
        } catch (online: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (timeout: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                exchangeFunction = apiFunc,
                throwable = timeout
            ).toLeft()
        } catch (refused: ConnectException) {
            return if (networkManager.isNetworkConnected() == true) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    exchangeFunction = apiFunc,
                    throwable = refused
                )
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    exchangeFunction = apiFunc,
                    throwable = refused
                )
            }.toLeft()
        } catch (remote: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(
                exchangeFunction = apiFunc,
                remoteException = remote
            ).toLeft()
        } catch (error: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(
                exchangeFunction = apiFunc,
                throwable = error
            ).toLeft()
        }
    }

}
