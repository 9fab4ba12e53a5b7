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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToFormContentEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToFormEntityMapper
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.domain.entities.form.FormEntity
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * REST-backed exchange. Each operation checks the online license first, then calls the server and
 * turns every outcome, including thrown errors, into an Either, so callers get a Failure instead
 * of an exception.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {
    /**
     * Must be assigned before any operation runs; otherwise the access throws inside the try and
     * comes back as RemoteFailure.Error.
     */
    private lateinit var restApi: RestApi

    //region Operations
    override suspend fun getForms(sn: String, userName: String): Either<Failure, ListRemoteResponse<FormEntity>> {
        val function = ExchangeFunction.GET_FORMS
        try {
            val jsonMapper: JsonToEntityMapper<FormEntity> = JsonToFormEntityMapper()
            // Checked before the request is made, so no call is sent when online exchange is not
            // licensed; the throw maps to the license failure below.
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            val result = executeCall(restApi.getForms(QueryParams.getSession(sn, userName)))
            if (result.isSuccess) {
                // The response type depends on the mapper's runtime type: a data-part mapper gets
                // EntityWithListRemoteResponse, any other mapper goes through the when below.
                val response: ListRemoteResponse<FormEntity> = if (jsonMapper is JsonToDataPartMapper<*>) {
                    val base = RemoteResponse<FormEntity>().also {
                        // Always true here, since this branch runs only for a successful call.
                        it.isSuccess = result.isSuccess
                        it.inputStream = result.inputStream
                        it.headers = result.getHeaders()
                    }
                    // Guards the cast below; if EntityWithListRemoteResponse were not a
                    // ListRemoteResponse, this plain Exception would end up as
                    // RemoteFailure.Error.
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(
                        base,
                        jsonMapper as JsonToDataPartMapper<FormEntity>
                    ) as ListRemoteResponse<FormEntity>
                } else {
                    val base = RemoteResponse<FormEntity>().also {
                        it.isSuccess = result.isSuccess
                        it.inputStream = result.inputStream
                        it.headers = result.getHeaders()
                    }
                    when {
                        // Checked first, so EntityRemoteResponse is used whenever it is a
                        // ListRemoteResponse subtype.
                        ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) ->
                            EntityRemoteResponse(
                                function,
                                base,
                                jsonMapper as RemoteToEntityMapper<FormEntity>
                            ) as ListRemoteResponse<FormEntity>
                        // A class is always assignable from itself, so this branch takes every
                        // case the first one does not.
                        ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) ->
                            ListRemoteResponse(function, base, JsonListToListMapper(jsonMapper))
                        else -> throw Exception("Unknown assignable response")
                    }
                }

                // The wrapped response can still report failure. Its own exception is rethrown if
                // set, otherwise a generic RemoteException, and the catches below map either one.
                if (response.isSuccess) return Either.Right(response)
                else throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {

                // The error body is parsed only when present; if parsing yields no exception, the
                // generic one below is thrown.
                result.errorInputStream?.let { errorInputStream ->
                    parseException(function, errorInputStream, result.responseCode)?.let { throw it }
                }

                throw RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            // A timeout is always reported as a connection failure, without checking whether the
            // network is up.
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // Серверная недоступность
            return if (networkManager.isNetworkConnected()) Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            // Must stay before the Throwable catch, or handled server errors would be reported as
            // generic errors.
            return Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            // Everything else lands here, including unparsed server errors and failures of the
            // response-type checks above.
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }

    /**
     * Same flow and failure mapping as getForms, with the form-content endpoint, mapper and
     * exchange function.
     */
    override suspend fun getFormContent(sn: String, userName: String): Either<Failure, ListRemoteResponse<FormContentEntity>> {
        val function = ExchangeFunction.GET_FORMS_CONTENT
        try {
            val jsonMapper: JsonToEntityMapper<FormContentEntity> = JsonToFormContentEntityMapper()
            if (!licenseProvider.isAllowOnline()) throw AccessRejectedByLicenseForOnline()

            val result = executeCall(restApi.getFormsContent(QueryParams.getSession(sn, userName)))
            if (result.isSuccess) {
                val response: ListRemoteResponse<FormContentEntity> = if (jsonMapper is JsonToDataPartMapper<*>) {
                    val base = RemoteResponse<FormContentEntity>().also {
                        it.isSuccess = result.isSuccess
                        it.inputStream = result.inputStream
                        it.headers = result.getHeaders()
                    }
                    if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                        throw Exception("Unknown assignable response")
                    }
                    EntityWithListRemoteResponse(
                        base,
                        jsonMapper as JsonToDataPartMapper<FormContentEntity>
                    ) as ListRemoteResponse<FormContentEntity>
                } else {
                    val base = RemoteResponse<FormContentEntity>().also {
                        it.isSuccess = result.isSuccess
                        it.inputStream = result.inputStream
                        it.headers = result.getHeaders()
                    }
                    when {
                        ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java) ->
                            EntityRemoteResponse(
                                function,
                                base,
                                jsonMapper as RemoteToEntityMapper<FormContentEntity>
                            ) as ListRemoteResponse<FormContentEntity>
                        ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java) ->
                            ListRemoteResponse(function, base, JsonListToListMapper(jsonMapper))
                        else -> throw Exception("Unknown assignable response")
                    }
                }

                if (response.isSuccess) return Either.Right(response)
                else throw response.exception ?: RemoteException(function, "Неизвестная ошибка при обращении на сервер")
            } else {

                result.errorInputStream?.let { errorInputStream ->
                    parseException(function, errorInputStream, result.responseCode)?.let { throw it }
                }

                throw RemoteException(function, "Unparsed exception")
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: ConnectException) {
            // Серверная недоступность
            return if (networkManager.isNetworkConnected()) Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(function, e).toLeft()
            else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(function, e).toLeft()
        } catch (e: HandledRemoteException) {
            return Failure.MainFailure.RemoteFailure.HandledError(function, e).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(function, e).toLeft()
        }
    }
    //endregion Operations
}
