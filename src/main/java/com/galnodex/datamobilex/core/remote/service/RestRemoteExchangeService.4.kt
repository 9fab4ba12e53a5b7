package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.IsNewData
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
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToArtMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToNewDataEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Runs the online exchange calls and turns every outcome into an Either. Failures come back as a
 * Left with a Failure, not as a thrown exception.
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider
) : RemoteExchangeService() {

    /**
     * This is lateinit and must be assigned before any call. Otherwise reading it throws
     * UninitializedPropertyAccessException, which the Throwable catch below reports as
     * RemoteFailure.Error.
     */
    private lateinit var restApi: RestApi

    /**
     * Asks the server whether there is new data for this session (sn, userName). It returns a
     * single-entity response mapped by JsonToNewDataEntityMapper.
     */
    override suspend fun isNewData(
        sn: String,
        userName: String
    ): Either<Failure, EntityRemoteResponse<IsNewData>> {
        val function = ExchangeFunction.IS_NEW_DATA
        return try {
            val mapper: JsonToEntityMapper<IsNewData> = JsonToNewDataEntityMapper()
            // The license is checked before any request is built, so a rejected license never
            // reaches the network. The rejection is thrown here and mapped to a License failure by
            // its own catch.
            if (licenseProvider.isAllowOnline()) {
                executeCall(
                    call = restApi.getDeviceNewData(QueryParams.getSession(sn, userName))
                ).let { result ->
                    if (result.isSuccess) {
                        // The response type is chosen by the kind of mapper
                        val remoteResponse: EntityRemoteResponse<IsNewData> = if (mapper is JsonToDataPartMapper<*>) {
                            val response = RemoteResponse<Any>()
                            response.isSuccess = result.isSuccess
                            response.inputStream = result.inputStream
                            response.headers = result.headers
                            // The class check runs before the cast on the next line. If the two
                            // types are unrelated, it fails with a plain Exception, which ends up
                            // as RemoteFailure.Error.
                            if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            // This cast is unchecked for the generic parameter, so a wrong element
                            // type would only show up where the data is read.
                            EntityWithListRemoteResponse(response, mapper) as EntityRemoteResponse<IsNewData>
                        } else {
                            val response = RemoteResponse<Any>()
                            response.isSuccess = result.isSuccess
                            response.inputStream = result.inputStream
                            response.headers = result.headers
                            if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                                EntityRemoteResponse(function, response, mapper)
                            } else {
                                if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                    throw Exception("Unknown assignable response")
                                }
                                ListRemoteResponse(function, response, JsonListToListMapper(mapper)) as EntityRemoteResponse<IsNewData>
                            }
                        }
                        // A successful HTTP result can still give a failed response object. Its
                        // own exception is thrown if it has one, otherwise a generic
                        // RemoteException for this function.
                        if (remoteResponse.isSuccess) {
                            // This returns from isNewData itself, from inside let and within the
                            // try.
                            return Either.Right(remoteResponse)
                        } else {
                            throw remoteResponse.exception ?: RemoteException(
                                function = function,
                                message = "Неизвестная ошибка при обращении на сервер"
                            )
                        }
                    } else {
                        // A failed call with an error body is parsed first. If there is no body,
                        // or parseException returns null, the code falls through to the "Unparsed
                        // exception" below.
                        result.errorInputStream?.let { errorInputStream ->
                            parseException(
                                function = function,
                                error = errorInputStream,
                                responseCode = result.responseCode
                            )?.let { throw it }
                        }
                        throw RemoteException(
                            function = function,
                            message = "Unparsed exception"
                        )
                    }
                }
            } else {
                throw AccessRejectedByLicenseForOnline()
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            // This catch must stay above the Throwable catch, or a license rejection would be
            // reported as a generic RemoteFailure.Error.
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (exception: SocketTimeoutException) {
            // Ошибка - не удается установить соединение с сервером
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = function,
                exception = exception
            ).toLeft()
        } catch (serverUnreachable: ConnectException) {
            // Ошибка удаленное устройство найдено но не доступно
            if (networkManager.isNetworkConnected()) {
                // A ConnectException is split by network state. With a network up, the server
                // itself is taken as unreachable. With no network, it is reported as a connection
                // failure, the same as a timeout.
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    exception = serverUnreachable
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    exception = serverUnreachable
                ).toLeft()
            }
        } catch (handledError: HandledRemoteException) {
            // Приложение перехватило ошибку, но ничего не сделало
            Failure.MainFailure.RemoteFailure.HandledError(
                function = function,
                exception = handledError
            ).toLeft()
        } catch (error: Throwable) {
            // Все остальные ошибки, которые не удалось перехватить по какой-то причине
            Failure.MainFailure.RemoteFailure.Error(
                function = function,
                throwable = error
            ).toLeft()
        }
    }

    /**
     * Downloads the articles for the session (sn, userName) as a list response. Errors are handled
     * by the same rules as isNewData.
     */
    override suspend fun getArts(sn: String, userName: String): Either<Failure, ListRemoteResponse<Art>> {
        val function = ExchangeFunction.GET_ARTS
        return try {
            val mapper: JsonToEntityMapper<Art> = JsonToArtMapper()
            if (licenseProvider.isAllowOnline()) {
                // The value of the let block is returned directly, so the success branch produces
                // the Either.Right without a return of its own.
                return executeCall(
                    call = restApi.getArts(QueryParams.getSession(sn, userName))
                ).let { result ->
                    if (result.isSuccess) {
                        // The response type is chosen by the kind of mapper
                        val remoteResponse: ListRemoteResponse<Art> = if (mapper is JsonToDataPartMapper<*>) {
                            val response = RemoteResponse<Any>()
                            response.isSuccess = result.isSuccess
                            response.inputStream = result.inputStream
                            response.headers = result.headers
                            if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            EntityWithListRemoteResponse(response, mapper) as ListRemoteResponse<Art>
                        } else {
                            val response = RemoteResponse<Any>()
                            response.isSuccess = result.isSuccess
                            response.inputStream = result.inputStream
                            response.headers = result.headers
                            if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                                EntityRemoteResponse(function, response, mapper) as ListRemoteResponse<Art>
                            } else {
                                if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                    throw Exception("Unknown assignable response")
                                }
                                // JsonListToListMapper wraps the single-item JsonToArtMapper so
                                // that each element of the JSON list is mapped to an Art.
                                ListRemoteResponse(function, response, JsonListToListMapper(mapper))
                            }
                        }
                        if (remoteResponse.isSuccess) {
                            Either.Right(remoteResponse)
                        } else {
                            throw remoteResponse.exception ?: RemoteException(
                                function = function,
                                message = "Неизвестная ошибка при обращении на сервер"
                            )
                        }
                    } else {
                        // The error body is parsed only when one is present. A null body or a null
                        // parse result leads to the generic "Unparsed exception".
                        result.errorInputStream?.let { errorInputStream ->
                            parseException(
                                function,
                                error = errorInputStream,
                                responseCode = result.responseCode
                            )?.let { throw it }
                        }
                        throw RemoteException(
                            function = function,
                            message = "Unparsed exception"
                        )
                    }
                }
            } else {
                throw AccessRejectedByLicenseForOnline()
            }
        } catch (e: AccessRejectedByLicenseForOnline) {
            // This is caught before Throwable so a license rejection keeps its own Failure type.
            Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (exception: SocketTimeoutException) {
            // Ошибка - не удается установить соединение с сервером
            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = function,
                exception = exception
            ).toLeft()
        } catch (serverUnreachable: ConnectException) {
            // Ошибка удаленное устройство найдено но не доступно
            if (networkManager.isNetworkConnected()) {
                // With a network up, a ConnectException means the server was found but refused the
                // connection.
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = function,
                    exception = serverUnreachable
                ).toLeft()
            } else {
                // Without a network, a ConnectException is reported the same way as a timeout.
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = function,
                    exception = serverUnreachable
                ).toLeft()
            }
        } catch (handledError: HandledRemoteException) {
            // Приложение перехватило ошибку, но ничего не сделало
            Failure.MainFailure.RemoteFailure.HandledError(
                function = function,
                exception = handledError
            ).toLeft()
        } catch (error: Throwable) {
            // Все остальные ошибки, которые не удалось перехватить по какой-то причине
            Failure.MainFailure.RemoteFailure.Error(
                function = function,
                throwable = error
            ).toLeft()
        }
    }
}
