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
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.SaveArtPhotoRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.SaveDocDetailArtPhotoRequest
import com.galnodex.datamobilex.core.remote.data.response.EntityRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToBooleanMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToStringMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

// Photo-saving operations: call the REST API, map the response and turn any failure into a Failure on the Either.
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {
    /**
     * Never assigned in the code shown. A call made before it is set throws
     * UninitializedPropertyAccessException inside the try, which the Throwable catch turns into
     * RemoteFailure.Error.
     */
    private lateinit var restApi: RestApi

    /**
     * Uploads the photo for image.artID under a session built from sn and userName. It returns
     * Right only when both the HTTP call and the body mapping succeed. Every exception, including
     * the license check, becomes a Left.
     */
    override suspend fun setArtPhoto(
        sn: String,
        userName: String,
        image: Image
    ): Either<Failure, EntityRemoteResponse<String>> {
        // Declared outside the try so every catch block can tag its Failure with this exchange
        // function.
        val function: ExchangeFunction = ExchangeFunction.SET_ART_PHOTO
        return try {
            val entityMapper: JsonToEntityMapper<String> = JsonToStringMapper()
            // Checked before any request is built, so a device without online permission never
            // reaches the network. It gets a License failure, not a remote one.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val valueExchangeResult = executeCall(
                call = restApi.setArtPhoto(
                    QueryParams.getSession(
                        serverID = sn,
                        userName = userName
                    ),
                    SaveArtPhotoRequest(image.artID, image)
                )
            )
            if (valueExchangeResult.isSuccess) {
                // The mapper is fixed just above, so which branch runs depends only on its class,
                // not on the response.
                val entityResponse: EntityRemoteResponse<String> = when (entityMapper) {
                    is JsonToDataPartMapper -> {
                        val remoteResponse = RemoteResponse<Any?>()
                        remoteResponse.setSuccess(valueExchangeResult.isSuccess)
                        remoteResponse.setInputStream(valueExchangeResult.inputStream)
                        remoteResponse.setHeaders(valueExchangeResult.headers)
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            // `as` checks only the class at runtime, because generic arguments are
                            // erased. If the class doesn't match, the ClassCastException lands in
                            // the Throwable catch.
                            EntityWithListRemoteResponse(
                                remoteResponse = remoteResponse,
                                mapper = entityMapper
                            ) as EntityRemoteResponse<String>
                        } else {
                            throw Exception("Unknown assignable response")
                        }
                    }

                    else -> {
                        val remoteResponse = RemoteResponse<String>()
                        remoteResponse.setSuccess(valueExchangeResult.isSuccess)
                        remoteResponse.setInputStream(valueExchangeResult.inputStream)
                        remoteResponse.setHeaders(valueExchangeResult.headers)
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            EntityRemoteResponse<String>(
                                function = function,
                                remoteResponse = remoteResponse,
                                mapper = entityMapper,
                            )
                        } else if (EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            ListRemoteResponse(
                                function = function,
                                remoteResponse = remoteResponse,
                                mapper = JsonListToListMapper(entityMapper)
                            ) as EntityRemoteResponse<String>
                        } else {
                            throw Exception("Unknown assignable response")
                        }
                    }
                }
                // A body that failed to map is rethrown so the catch blocks below build the Left.
                // If the response carries no exception of its own, a RemoteException with a
                // generic message is used instead.
                if (entityResponse.isSuccess) {
                    Either.Right(entityResponse)
                } else {
                    throw entityResponse.exception ?: RemoteException(
                        function = function,
                        defaultMessage = "Неизвестная ошибка при обращении на сервер"
                    )
                }
            } else {
                // An HTTP failure with an error body is parsed together with the response code. If
                // there is no body, or parsing yields null, control falls through to the generic
                // "Unparsed exception".
                valueExchangeResult.errorInputStream?.let {
                    parseException(function, it, valueExchangeResult.responseCode)
                }?.let { throw it }
                throw RemoteException(function = function, defaultMessage = "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = function,
                exception = e
            ).toLeft()
        } catch (e: ConnectException) {
            // The device has a network, so the refusal is blamed on the server. Without a network
            // it is reported as a connection problem instead.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    exception = e,
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    exception = e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(
                function = function,
                exception = e,
            ).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(
                function = function,
                exception = e
            ).toLeft()
        }
    }

    /**
     * Same flow as setArtPhoto, but the body is mapped to a Boolean and the request carries the
     * document identity (docID, docType, parentGuid) along with the image.
     */
    override suspend fun setRowPhoto(
        serverID: String,
        userName: String,
        docID: String,
        docType: String,
        parentGuid: String,
        image: Image
    ): Either<Failure, EntityRemoteResponse<Boolean>> {
        val function: ExchangeFunction = ExchangeFunction.SAVE_DOC_DETAILS_PHOTO
        return try {
            val entityMapper: JsonToEntityMapper<Boolean> = JsonToBooleanMapper()
            // As in setArtPhoto, an unlicensed device is stopped here before the request is
            // created.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val valueExchangeResult = executeCall(
                call = restApi.saveDocDetailArtPhoto(
                    sessionId = QueryParams.getSession(
                        serverID = serverID,
                        userName = userName
                    ),
                    requestBody = SaveDocDetailArtPhotoRequest(
                        docId = docID,
                        docType = docType,
                        parentGuid = parentGuid,
                        image = image
                    )
                )
            )
            if (valueExchangeResult.isSuccess) {
                val entityResponse: EntityRemoteResponse<Boolean> = when (entityMapper) {
                    is JsonToDataPartMapper -> {
                        val remoteResponse = RemoteResponse<Any?>()
                        remoteResponse.setSuccess(valueExchangeResult.isSuccess)
                        remoteResponse.setInputStream(valueExchangeResult.inputStream)
                        remoteResponse.setHeaders(valueExchangeResult.headers)
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            EntityWithListRemoteResponse(
                                remoteResponse = remoteResponse,
                                mapper = entityMapper
                            ) as EntityRemoteResponse<Boolean>
                        } else {
                            throw Exception("Unknown assignable response")
                        }
                    }

                    else -> {
                        val remoteResponse = RemoteResponse<Boolean>()
                        remoteResponse.setSuccess(valueExchangeResult.isSuccess)
                        remoteResponse.setInputStream(valueExchangeResult.inputStream)
                        remoteResponse.setHeaders(valueExchangeResult.headers)
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            EntityRemoteResponse<Boolean>(
                                function = function,
                                remoteResponse = remoteResponse,
                                mapper = entityMapper,
                            )
                        } else if (EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                            ListRemoteResponse(
                                function = function,
                                remoteResponse = remoteResponse,
                                mapper = JsonListToListMapper(entityMapper)
                            ) as EntityRemoteResponse<Boolean>
                        } else {
                            throw Exception("Unknown assignable response")
                        }
                    }
                }
                // A mapping failure is rethrown so it takes the same catch path as a transport
                // error.
                if (entityResponse.isSuccess) {
                    Either.Right(entityResponse)
                } else {
                    throw entityResponse.exception ?: RemoteException(
                        function = function,
                        defaultMessage = "Неизвестная ошибка при обращении на сервер"
                    )
                }
            } else {
                // The parsed server error is thrown only if parseException returns one. Otherwise
                // the generic RemoteException below is thrown.
                valueExchangeResult.errorInputStream?.let {
                    parseException(function, it, valueExchangeResult.responseCode)
                }?.let { throw it }
                throw RemoteException(function = function, defaultMessage = "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = function,
                exception = e
            ).toLeft()
        } catch (e: ConnectException) {
            // This branch is only reached on a refused connection: a connected device means an
            // unreachable server, an offline one means a network failure.
            if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    exception = e,
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    exception = e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(
                function = function,
                exception = e,
            ).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(
                function = function,
                exception = e
            ).toLeft()
        }
    }
}
