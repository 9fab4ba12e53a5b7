package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Template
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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToTemplateMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToUnitEntityMapper
import com.galnodex.datamobilex.domain.entities.UnitEntity
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Online requests for templates and units: each runs the REST call, parses the answer
 * or its error, and maps every failure to a Failure value.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /**
     * Must be assigned before either request runs. Otherwise the access throws
     * UninitializedPropertyAccessException, which the Throwable catch returns as Error.
     */
    private lateinit var restApi: RestApi

    /**
     * Fetches templates for the session built from sn and userName. It returns Right only when
     * both the call and the parsing succeed, and every exception ends up as a Left.
     */
    override suspend fun getTemplates(sn: String, userName: String): Either<Failure, ListRemoteResponse<Template>> {
        val function: ExchangeFunction = ExchangeFunction.GET_TEMPLATES
        try {
            val mapper: JsonToEntityMapper<Template> = JsonToTemplateMapper()

            // Проверка разрешения
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            // The license is checked before the call, so nothing is sent when online exchange is
            // not allowed. The thrown marker is caught first and turned into the license failure.
            val result = executeCall(restApi.getTemplates(QueryParams.getSession(sn, userName)))

            if (result.isSuccess) {
                // Получение удачного ответа
                val remoteResponse = RemoteResponse<Template>()
                // The response wrapper reads its data from these fields, so they are filled in
                // before it is built.
                remoteResponse.isSuccess = result.isSuccess
                remoteResponse.inputStream = result.inputStream
                remoteResponse.headers = result.headers

                // The response type depends on the kind of mapper
                val response: ListRemoteResponse<Template> = if (mapper is JsonToDataPartMapper) {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<Template>
                } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(function, remoteResponse, mapper) as ListRemoteResponse<Template>
                } else {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    // The element mapper is wrapped in a list mapper, so the body here is read as
                    // a JSON list.
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper))
                }

                if (response.isSuccess) return Either.Right(response)
                // Parsing can still fail on an HTTP success. The response's own exception is
                // thrown if it has one, else a generic RemoteException, and the catch clauses
                // below map either.
                throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                // Ошибочный ответ
                val errorInputStream = result.errorInputStream
                val remoteException =
                    if (errorInputStream != null) parseException(function, errorInputStream, result.responseCode)
                    else null
                // With no error body there is nothing to parse, so a generic "Unparsed exception"
                // is thrown instead.
                throw remoteException ?: RemoteException(function, "Unparsed exception")
            }
        } catch (ex: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            // A timeout always counts as a network connection failure, whatever the network state.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: ConnectException) {
            // A connection refused while the device reports a network means the server itself is
            // unreachable. Without a network it counts as a plain connection failure.
            return if (networkManager.isNetworkConnected) Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: HandledRemoteException) {
            // Errors already recognised from the server answer keep their own failure type.
            return Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (ex: Throwable) {
            // Last resort. Any exception not matched above becomes a generic Error, including the
            // "Unknown assignable response" ones thrown inside the try.
            return Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
        }
    }

    /**
     * Same flow as getTemplates, for units with GET_UNITS and JsonToUnitEntityMapper.
     */
    override suspend fun getUnits(sn: String, userName: String): Either<Failure, ListRemoteResponse<UnitEntity>> {
        val function: ExchangeFunction = ExchangeFunction.GET_UNITS
        try {
            val mapper: JsonToEntityMapper<UnitEntity> = JsonToUnitEntityMapper()

            // Проверка разрешения
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()
            val result = executeCall(restApi.getUnits(QueryParams.getSession(sn, userName)))

            if (result.isSuccess) {
                // Получение удачного ответа
                val remoteResponse = RemoteResponse<UnitEntity>()
                remoteResponse.isSuccess = result.isSuccess
                remoteResponse.inputStream = result.inputStream
                remoteResponse.headers = result.headers

                // The response type depends on the kind of mapper
                val response: ListRemoteResponse<UnitEntity> = if (mapper is JsonToDataPartMapper) {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(remoteResponse, mapper) as ListRemoteResponse<UnitEntity>
                } else if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                    EntityRemoteResponse(function, remoteResponse, mapper) as ListRemoteResponse<UnitEntity>
                } else {
                    if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    ListRemoteResponse(function, remoteResponse, JsonListToListMapper(mapper))
                }

                if (response.isSuccess) return Either.Right(response)
                throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {
                // Ошибочный ответ
                val errorInputStream = result.errorInputStream
                val remoteException =
                    if (errorInputStream != null) parseException(function, errorInputStream, result.responseCode)
                    else null
                throw remoteException ?: RemoteException(function, "Unparsed exception")
            }
        } catch (ex: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (ex: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: ConnectException) {
            // Same split as in getTemplates: with a network the server is reported unreachable,
            // without one it is a connection failure.
            return if (networkManager.isNetworkConnected) Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, ex).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, ex).toLeft()
        } catch (ex: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, ex).toLeft()
        } catch (ex: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, ex).toLeft()
        }
    }

}
