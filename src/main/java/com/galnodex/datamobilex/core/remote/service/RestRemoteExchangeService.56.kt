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
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.RemoteResponse
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToImageEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Each call is license-gated. Every exception raised inside a call is returned as Either.Left
 * rather than thrown to the caller.
 */
open class RestRemoteExchangeService(
        private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {
    /**
     * Reading this before it is assigned throws inside the try blocks below, so it comes back as a
     * generic Error instead of a crash.
     */
    private lateinit var restApi: RestApi

    override suspend fun getArtsPhotos(
            sn: String,
            userName: String
    ): Either<Failure, ListRemoteResponse<Image>> {
        val function = ExchangeFunction.GET_PHOTOS

        try {
            val responseMapper: JsonToEntityMapper<*> = JsonToImageEntityMapper()
            // The check sits inside the try so the rejection maps to the license failure below. It
            // also runs before the call, so no request is sent without online permission.
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()

            val callResult: ExecuteCallResult =
                    executeCall(restApi.getArtsPhotos(QueryParams.getSession(sn, userName)))

            if (callResult.isSuccess) {
                val remote = RemoteResponse<Image>()
                // This is always true in this branch. The flag is copied so the response wrapper
                // sees the call as successful.
                remote.isSuccess = callResult.isSuccess
                remote.inputStream = callResult.inputStream
                remote.headers = callResult.headers
                val result: ListRemoteResponse<Image> =
                        if (responseMapper is JsonToDataPartMapper<*>) {
                            // Passes only when EntityWithListRemoteResponse is a subtype of
                            // ListRemoteResponse, so the unchecked cast below cannot produce a
                            // value of the wrong type.
                            if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                                throw Exception("Unknown assignable response")
                            @Suppress("UNCHECKED_CAST")
                            EntityWithListRemoteResponse(
                                    remote,
                                    responseMapper as JsonToDataPartMapper<Image>
                            ) as ListRemoteResponse<Image>
                        } else {
                            // The first matching branch wins. EntityRemoteResponse is tried before
                            // the plain ListRemoteResponse.
                            when {
                                ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) -> {
                                    @Suppress("UNCHECKED_CAST")
                                    EntityRemoteResponse(
                                            function,
                                            remote,
                                            responseMapper as RemoteToEntityMapper<Image>
                                    ) as ListRemoteResponse<Image>
                                }

                                // A class is always assignable from itself, so this branch catches
                                // every case the branch above does not.
                                ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) -> {
                                    @Suppress("UNCHECKED_CAST")
                                    ListRemoteResponse(
                                            function,
                                            remote,
                                            JsonListToListMapper(responseMapper as JsonToEntityMapper<Image>)
                                    )
                                }

                                else -> throw Exception("Unknown assignable response")
                            }
                        }
                return if (result.isSuccess) Either.Right(result)
                else {
                    // A parse failure stored on the response is rethrown here so the catch blocks
                    // classify it. A HandledRemoteException becomes HandledError.
                    throw result.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                // No error body, or a body that parseException cannot turn into an exception, ends
                // up as the "Unparsed exception" fallback.
                val exception = callResult.errorInputStream
                        ?.let { parseException(function, it, callResult.responseCode) }
                throw exception ?: RemoteException(function, "Unparsed exception")
            }

        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always reported as a network failure, whatever the connectivity state.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // Network up but connection refused means the server itself is unreachable
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            // Must stay last, because any catch placed after a Throwable catch could never be
            // reached.
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    /**
     * Same flow as getArtsPhotos, but it requests one numbered part and always builds an
     * EntityWithListRemoteResponse.
     */
    override suspend fun getArtsPhotosByParts(
            sn: String,
            userName: String,
            part: Int
    ): Either<Failure, EntityWithListRemoteResponse<Image>> {
        val function = ExchangeFunction.GET_PHOTOS_BY_PARTS

        try {
            // The image mapper is wrapped in a data-part mapper so that the cast to
            // JsonToDataPartMapper below holds.
            val responseMapper: JsonToEntityMapper<*> = JsonToDataPartMapper(JsonToImageEntityMapper())
            if (!licenseProvider.isAllowOnline())
                throw AccessRejectedByLicenseForOnline()

            val callResult: ExecuteCallResult =
                    executeCall(
                            restApi.getArtsPhotosByParts(
                                    QueryParams.getSession(sn, userName),
                                    QueryParams.getPart(part)
                            )
                    )

            if (callResult.isSuccess) {
                val remote = RemoteResponse<Image>()
                remote.isSuccess = callResult.isSuccess
                remote.inputStream = callResult.inputStream
                remote.headers = callResult.headers
                if (!EntityWithListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java))
                    throw Exception("Unknown assignable response")
                @Suppress("UNCHECKED_CAST")
                val result = EntityWithListRemoteResponse(
                        remote,
                        responseMapper as JsonToDataPartMapper<Image>
                )
                return if (result.isSuccess) Either.Right(result)
                else {
                    throw result.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
                }
            } else {
                val exception = callResult.errorInputStream
                        ?.let { parseException(function, it, callResult.responseCode) }
                throw exception ?: RemoteException(function, "Unparsed exception")
            }

        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // Network up but connection refused means the server itself is unreachable
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
            }
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }
}
