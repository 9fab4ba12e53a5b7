package com.galnodex.datamobilex.core.remote.service

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.AccessRejectedByLicenseForOnline
import com.galnodex.datamobilex.common.obj.EgaisArt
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
import com.galnodex.datamobilex.core.remote.data.response.data.rest.AdditionalPriceNamesExchangeEntity
import com.galnodex.datamobilex.core.remote.data.response.data.rest.EntityWithListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToAdditionalPriceNamesMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDataPartMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEgaisArtEntityMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToEntityMapper
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Сервис для обмена данными с помощью REST API.
 * При этом обмене все данные передаются в формате JSON
 * Наследуется от RemoteExchangeService
 */
open class RestRemoteExchangeService(
    private val licenseProvider: LicenseProvider,
) : RemoteExchangeService() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, which the
     * final catch below turns into RemoteFailure.Error rather than letting it escape.
     */
    private lateinit var restApi: RestApi // Интерфейс запросов к REST сервису

    /**
     * Получить дополнительные наименования цен
     */
    override suspend fun getArtAdditionalPriceNames(
        sn: String, userName: String
    ): Either<Failure, EntityRemoteResponse<AdditionalPriceNamesExchangeEntity>> {
        // This is declared outside the try so that every catch branch can tag its Failure with the
        // exchange function.
        val remoteFunction = ExchangeFunction.GET_ADDITIONAL_PRICE_NAMES
        try {
            val mapToEntity: JsonToEntityMapper = JsonToAdditionalPriceNamesMapper()
            // The license is checked before any request is built, so no call reaches the server
            // when online exchange is not allowed. The exception is thrown inside the try so that
            // its catch returns Failure.License instead of propagating.
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(
                restApi.getAdditionalPriceNames(
                    sessionParams = QueryParams.getSession(sn = sn, userName = userName),
                )
            )
            if (result.isSuccess) {
                val mappedResponse: EntityRemoteResponse<AdditionalPriceNamesExchangeEntity> =
                    if (mapToEntity is JsonToDataPartMapper<*>) {
                        // Only the success flag, body stream and headers are carried over. The
                        // response code and error stream are read only on the failure path below.
                        val response = RemoteResponse<AdditionalPriceNamesExchangeEntity>().apply {
                            this.isSuccess = result.isSuccess
                            this.inputStream = result.inputStream
                            this.headers = result.headers
                        }
                        if (!EntityRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(
                            response,
                            mapToEntity as JsonToDataPartMapper<AdditionalPriceNamesExchangeEntity>
                        ) as EntityRemoteResponse<AdditionalPriceNamesExchangeEntity>
                    } else {
                        val response = RemoteResponse<AdditionalPriceNamesExchangeEntity>().apply {
                            this.isSuccess = result.isSuccess
                            this.inputStream = result.inputStream
                            this.headers = result.headers
                        }
                        if (EntityRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            EntityRemoteResponse<AdditionalPriceNamesExchangeEntity>(
                                function = remoteFunction,
                                response = response,
                                mapToEntity = mapToEntity as RemoteToEntityMapper<AdditionalPriceNamesExchangeEntity>
                            )
                        } else {
                            if (!EntityRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            ListRemoteResponse<AdditionalPriceNamesExchangeEntity>(
                                remoteFunction,
                                response,
                                JsonListToListMapper(mapToEntity)
                            ) as EntityRemoteResponse<AdditionalPriceNamesExchangeEntity>
                        }
                    }
                // A successful HTTP result can still end up here unsuccessful. In that case the
                // wrapper's own exception is thrown, or a generic RemoteException when it has
                // none.
                if (mappedResponse.isSuccess) {
                    return Either.Right(mappedResponse)
                }
                val e = mappedResponse.exception ?: RemoteException(
                    function = remoteFunction,
                    message = "Неизвестная ошибка при обращении на сервер",
                )
                throw e
            }
            // Разбор ответа сервера с ошибкой
            val errorInputStream = result.errorInputStream
            // Both a missing error body and a body that parseException cannot read (null) produce
            // the same "Unparsed exception" RemoteException.
            val e = if (errorInputStream == null) {
                RemoteException(
                    function = remoteFunction,
                    message = "Unparsed exception",
                )
            } else {
                parseException(
                    function = remoteFunction,
                    error = errorInputStream,
                    responseCode = result.responseCode,
                ) ?: RemoteException(
                    function = remoteFunction,
                    message = "Unparsed exception"
                )
            }
            // Every throw inside this try is caught below, so the caller always receives a Left
            // value for any failure. The catch order matters: each specific type must stay above
            // the Throwable catch or it would never be reached.
            throw e
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = remoteFunction, exception = e
            ).toLeft()
        } catch (e: ConnectException) {
            // Есть сеть, но сервер не отвечает - сервер недоступен
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = remoteFunction, exception = e
                ).toLeft()
            } else {
                // With no network at all, a refused connection is reported the same way as a
                // timeout.
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = remoteFunction, exception = e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // Only exceptions of type HandledRemoteException land here. A plain RemoteException
            // thrown above falls through to the Throwable catch and becomes RemoteFailure.Error.
            return Failure.MainFailure.RemoteFailure.HandledError(
                function = remoteFunction, exception = e
            ).toLeft()
        } catch (e: Throwable) {
            // This also converts the exceptions built above from an error body and the "Unknown
            // assignable response" exceptions into RemoteFailure.Error.
            return Failure.MainFailure.RemoteFailure.Error(
                function = remoteFunction, exception = e
            ).toLeft()
        }
    }

    /**
     * Получить список ЕГАИС артикулов
     */
    override suspend fun getEgaisArts(
        sn: String, userName: String,
    ): Either<Failure, ListRemoteResponse<EgaisArt>> {
        // The flow is the same as getArtAdditionalPriceNames, but the result is typed as
        // ListRemoteResponse.
        val remoteFunction = ExchangeFunction.GET_EGAIS_ARTS
        try {
            // The mapper's runtime type decides which response wrapper is built below.
            val mapToEntity: JsonToEntityMapper = JsonToEgaisArtEntityMapper()
            if (!licenseProvider.isAllowOnline()) {
                throw AccessRejectedByLicenseForOnline()
            }
            val result = executeCall(
                restApi.getEgaisArts(
                    sessionParams = QueryParams.getSession(sn = sn, userName = userName),
                )
            )
            // A successful call returns Right only if the wrapped response also reports success.
            // Otherwise its exception is thrown into the catch chain.
            if (result.isSuccess) {
                val mappedResponse: ListRemoteResponse<EgaisArt> =
                    if (mapToEntity is JsonToDataPartMapper<*>) {
                        val response = RemoteResponse<EgaisArt>().apply {
                            this.isSuccess = result.isSuccess
                            this.inputStream = result.inputStream
                            this.headers = result.headers
                        }
                        if (!ListRemoteResponse::class.java.isAssignableFrom(EntityWithListRemoteResponse::class.java)) {
                            throw Exception("Unknown assignable response")
                        }
                        EntityWithListRemoteResponse(
                            response,
                            mapToEntity as JsonToDataPartMapper<EgaisArt>
                        ) as ListRemoteResponse<EgaisArt>
                    } else {
                        val response = RemoteResponse<EgaisArt>().apply {
                            this.isSuccess = result.isSuccess
                            this.inputStream = result.inputStream
                            this.headers = result.headers
                        }
                        if (ListRemoteResponse::class.java.isAssignableFrom(EntityRemoteResponse::class.java)) {
                            EntityRemoteResponse<EgaisArt>(
                                function = remoteFunction,
                                response = response,
                                mapToEntity = mapToEntity as RemoteToEntityMapper<EgaisArt>
                            ) as ListRemoteResponse<EgaisArt>
                        } else {
                            if (!ListRemoteResponse::class.java.isAssignableFrom(ListRemoteResponse::class.java)) {
                                throw Exception("Unknown assignable response")
                            }
                            ListRemoteResponse<EgaisArt>(
                                remoteFunction,
                                response,
                                JsonListToListMapper(mapToEntity)
                            )
                        }
                    }
                // If the wrapper reports failure, its own exception is thrown, or a
                // RemoteException carrying the fallback message when it is null.
                if (mappedResponse.isSuccess) {
                    return Either.Right(mappedResponse)
                }
                val e = mappedResponse.exception ?: RemoteException(
                    function = remoteFunction,
                    message = "Неизвестная ошибка при обращении на сервер",
                )
                throw e
            }
            // Разбор ответа сервера с ошибкой
            val errorInputStream = result.errorInputStream
            // A null error stream and an unparseable error body both yield the same "Unparsed
            // exception" message.
            val e = if (errorInputStream == null) {
                RemoteException(
                    function = remoteFunction,
                    message = "Unparsed exception",
                )
            } else {
                parseException(
                    function = remoteFunction,
                    error = errorInputStream,
                    responseCode = result.responseCode,
                ) ?: RemoteException(
                    function = remoteFunction,
                    message = "Unparsed exception"
                )
            }
            // This throw is converted by the catches below, so getEgaisArts never propagates an
            // exception to its caller.
            throw e
        } catch (e: AccessRejectedByLicenseForOnline) {
            return Failure.License.RejectedAccessForOnlineExchangeByLicense.toLeft()
        } catch (e: SocketTimeoutException) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                function = remoteFunction, exception = e
            ).toLeft()
        } catch (e: ConnectException) {
            // Есть сеть, но сервер не отвечает - сервер недоступен
            return if (networkManager.isNetworkConnected()) {
                Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(
                    function = remoteFunction, exception = e
                ).toLeft()
            } else {
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                    function = remoteFunction, exception = e
                ).toLeft()
            }
        } catch (e: HandledRemoteException) {
            // Only HandledRemoteException instances become HandledError. Any other thrown
            // RemoteException is mapped by the last catch.
            return Failure.MainFailure.RemoteFailure.HandledError(
                function = remoteFunction, exception = e
            ).toLeft()
        } catch (e: Throwable) {
            return Failure.MainFailure.RemoteFailure.Error(
                function = remoteFunction, exception = e
            ).toLeft()
        }
    }
}
