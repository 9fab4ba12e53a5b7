package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToRoleEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToUserEntityMapper
import com.galnodex.datamobilex.domain.entities.RoleEntity
import com.galnodex.datamobilex.domain.entities.UserEntity
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Each exchange method checks the license, runs the REST call, wraps the body for mapping, and
 * converts every thrown error into a Left Failure instead of letting it escape.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    /**
     * Must be assigned before any exchange method runs. Reading it earlier throws
     * UninitializedPropertyAccessException, which ends up as a generic Error failure.
     */
    private lateinit var restApi: RestApi

    // region Users
    override suspend fun getUsers(sn: String, userName: String): Either<Failure, ListRemoteResponse<UserEntity>> {
        val function = ExchangeFunction.GET_USERS
        try {
            val mapper: JsonToEntityMapper<UserEntity> = JsonToUserEntityMapper()
            // The license check comes before the network call, so a disallowed online exchange
            // never sends a request.
            if (!licenseProvider.isAllowOnline) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(restApi.getUsers(QueryParams.getSession(sn, userName)))
            if (result.isSuccess) {
                // The mapper's type picks the wrapper: a JsonToDataPartMapper gets
                // EntityWithListRemoteResponse, and any other mapper gets EntityRemoteResponse or
                // ListRemoteResponse.
                val response: ListRemoteResponse<UserEntity> = when (mapper) {
                    is JsonToDataPartMapper -> RemoteResponse<UserEntity>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }.let {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(it, mapper) as ListRemoteResponse<UserEntity>
                    }
                    else -> RemoteResponse<UserEntity>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }.let {
                        when {
                            // EntityRemoteResponse is tried first. The plain ListRemoteResponse
                            // branch always matches (a class is assignable from itself), so it is
                            // reached only when EntityRemoteResponse is not a ListRemoteResponse
                            // subtype.
                            ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) ->
                                EntityRemoteResponse(function, it, mapper as RemoteToEntityMapper<UserEntity>) as ListRemoteResponse<UserEntity>
                            ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) ->
                                ListRemoteResponse(function, it, JsonListToListMapper(mapper))
                            else -> throw Exception("Unknown assignable response")
                        }
                    }
                }
                // The wrapper's own isSuccess decides the result. On failure its exception is
                // rethrown, or a generic RemoteException if it has none, so the catches below can
                // map it.
                if (response.isSuccess) return Either.Right(response)
                throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                // The error body is parsed only when the server sent one. Otherwise a generic
                // RemoteException stands in.
                throw result.errorInputStream?.let {
                    parseException(function, it, result.responseCode)
                }
                    ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            // This catch must stay above the Throwable catch, or license rejections would turn
            // into generic errors.
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e)
                .toLeft()
        } catch (e: ConnectException) {
            // A refused connection counts as server unreachable only while the device reports a
            // network. Without one it is treated as a connection failure, like a timeout.
            return if (networkManager.isNetworkConnected)
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            // Errors the server reported in a recognised form stay distinct from unexpected ones,
            // so this catch must precede Throwable.
            return Failure.MainFailure.RemoteFailure.HandledError(function, e)
                .toLeft()
        } catch (e: Throwable) {
            // This catch-all guarantees the method returns a Left instead of throwing.
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }
    // endregion Users

    // region Roles
    override suspend fun getRoles(
        sn: String,
        userName: String,
    ): Either<Failure, ListRemoteResponse<RoleEntity>> {
        // Same flow as getUsers. Only the exchange function, mapper and endpoint differ, so
        // changes to one should be mirrored in the other.
        val function = ExchangeFunction.GET_ROLES
        try {
            val mapper: JsonToEntityMapper<RoleEntity> = JsonToRoleEntityMapper()
            // Rejection happens before the request is sent, as in getUsers.
            if (!licenseProvider.isAllowOnline) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(restApi.getRoles(QueryParams.getSession(sn, userName)))
            if (result.isSuccess) {
                val response: ListRemoteResponse<RoleEntity> = when (mapper) {
                    is JsonToDataPartMapper -> RemoteResponse<RoleEntity>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }.let {
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(it, mapper) as ListRemoteResponse<RoleEntity>
                    }
                    else -> RemoteResponse<RoleEntity>().apply {
                        isSuccess = result.isSuccess
                        inputStream = result.inputStream
                        headers = result.headers
                    }.let {
                        when {
                            ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) ->
                                EntityRemoteResponse(function, it, mapper as RemoteToEntityMapper<RoleEntity>) as ListRemoteResponse<RoleEntity>
                            ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) ->
                                ListRemoteResponse(function, it, JsonListToListMapper(mapper))
                            else -> throw Exception("Unknown assignable response")
                        }
                    }
                }
                if (response.isSuccess) return Either.Right(response)
                throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                throw result.errorInputStream?.let {
                    parseException(function, it, result.responseCode)
                }
                    ?: RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e)
                .toLeft()
        } catch (e: ConnectException) {
            // The network state separates an unreachable server from a missing connection.
            return if (networkManager.isNetworkConnected)
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            else
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, e)
                .toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }
    // endregion
}
