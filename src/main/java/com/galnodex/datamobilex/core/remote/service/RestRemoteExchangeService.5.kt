package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Art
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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToArtAttributesNameMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToArtMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.domain.entities.ArtAttributesNameEntity
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * REST-backed exchange. Each call checks the online license first and returns every thrown error
 * as a Left Failure, so callers never see an exception.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    private lateinit var restApi: RestApi

    /**
     * Requests arts for the session built from sn and userName. part is passed to the API
     * unchanged.
     */
    override suspend fun getArtsByParts(
        sn: String, userName: String, part: Int
    ): Either<Failure, EntityWithListRemoteResponse<Art>> {

        lateinit var response: EntityWithListRemoteResponse<Art>
        val function = ExchangeFunction.GET_ARTS_BY_PARTS

        return try {

            // The art mapper is wrapped per data part. The cast when building the response depends
            // on this concrete type.
            val dataLineMapper: JsonToEntityMapper = JsonToDataPartMapper(JsonToArtMapper())

            // Checked before the request, so a license without online rights never reaches the
            // network. It is caught below as a license Failure, not a remote one.
            if (!licenseProvider.isAllowOnline()) throw (AccessRejectedByLicenseForOnline())

            val result = executeCall(
                call = restApi.getArtsByParts(
                    queryParams = QueryParams.getSession(sn, userName),
                    part = part
                )
            )

            response = if (result.isSuccess) {

                EntityWithListRemoteResponse<Art>(
                    response = RemoteResponse<Artifact>().also {
                        it.isSuccess = result.isSuccess
                        it.inputStream = result.inputStream
                        it.headers = result.headers
                    },
                    mapper = dataLineMapper as JsonToDataPartMapper<Art>
                )
            } else {
                // If the server sends no error body, or parseException returns null, a generic
                // RemoteException is thrown instead. A failed call therefore never yields a Right.
                throw result.errorInputStream?.let {
                    parseException(function, it, result.responseCode)
                        ?: RemoteException(function, "Unparsed exception")
                } ?: RemoteException(function, "Unparsed exception")
            }

            // The wrapper can still report failure after a successful HTTP call. Its own exception
            // is preferred over the generic one.
            if (response.isSuccess) {
                Either.Right(response)
            } else {
                throw response.exception ?: RemoteException(
                    function,
                    "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                )
            }

        } catch (la: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (toe: SocketTimeoutException) {
            // A timeout is reported the same way as having no connection.
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, toe).toLeft()
        } catch (ce: ConnectException) {
            // A refused connection while the device reports a network means the server cannot be
            // reached. Without a network the device's own connection is blamed.
            if (networkManager.isNetworkConnected) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ce).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ce).toLeft()
            }
        } catch (re: HandledRemoteException) {
            // Must stay before the Throwable branch, or server-described errors would be reported
            // as generic ones.
            Failure.MainFailure.RemoteFailure.HandledError(function, re).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    /**
     * Requests attribute names for the session. License gating and error mapping match
     * getArtsByParts.
     */
    override suspend fun getArtAttributesName(
        sn: String,
        userName: String
    ): Either<Failure, EntityRemoteResponse<ArtAttributesNameEntity>> {

        val function = ExchangeFunction.GET_ATTRIBUTE_NAMES
        lateinit var response: EntityRemoteResponse<ArtAttributesNameEntity>

        return try {

            // Declared as the base mapper type, so the when below picks the response wrapper from
            // the runtime class.
            val mapper: JsonToEntityMapper = JsonToArtAttributesNameMapper()

            if (!licenseProvider.isAllowOnline()) throw (AccessRejectedByLicenseForOnline())

            val result = executeCall(
                call = restApi.getAttributeNames(
                    queryParams = QueryParams.getSession(sn, userName)
                )
            )

            response = if (result.isSuccess) {
                // A data-part mapper produces an EntityWithListRemoteResponse. Any other mapper
                // produces a single-entity response, or a list response through
                // JsonListToListMapper.
                when (mapper) {
                    is JsonToDataPartMapper<*> -> {
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(
                            response = RemoteResponse<Artifact>().also {
                                it.isSuccess = result.isSuccess
                                it.inputStream = result.inputStream
                                it.headers = result.headers
                            },
                            mapper = mapper
                        ) as EntityRemoteResponse<ArtAttributesNameEntity>
                    }
                    else -> {
                        when (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            true -> {
                                EntityRemoteResponse(
                                    function = function,
                                    response = RemoteResponse<Artifact>().also {
                                        it.isSuccess = result.isSuccess
                                        it.inputStream = result.inputStream
                                        it.headers = result.headers
                                    },
                                    mapper = mapper as RemoteToEntityMapper<ArtAttributesNameEntity>
                                )
                            }
                            else -> {
                                when (EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                    true -> {
                                        ListRemoteResponse(
                                            function = function,
                                            response = RemoteResponse<Artifact>().also {
                                                it.isSuccess = result.isSuccess
                                                it.inputStream = result.inputStream
                                                it.headers = result.headers
                                            },
                                            mapper = JsonListToListMapper(mapper)
                                        )
                                    }
                                    else -> throw Exception("Unknown assignable response")
                                } as EntityRemoteResponse<ArtAttributesNameEntity>
                            }
                        }
                    }
                }
            } else {
                // A missing or unparsable error body becomes a generic RemoteException, so an
                // unsuccessful call is always thrown.
                throw result.errorInputStream?.let {
                    parseException(function, it, result.responseCode)
                        ?: RemoteException(function, "Unparsed exception")
                } ?: RemoteException(function, "Unparsed exception")
            }

            // A response that reports failure after a successful call throws its own exception
            // when present, else the generic one.
            if (response.isSuccess) {
                Either.Right(response)
            } else {
                throw response.exception ?: RemoteException(
                    function,
                    "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u043e\u0431\u0440\u0430\u0449\u0435\u043d\u0438\u0438 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440"
                )
            }

        } catch (la: AccessRejectedByLicenseForOnline) {
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (toe: SocketTimeoutException) {
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, toe).toLeft()
        } catch (ce: ConnectException) {
            if (networkManager.isNetworkConnected) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ce).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ce).toLeft()
            }
        } catch (re: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(function, re).toLeft()
        } catch (e: Throwable) {
            Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }
}
